/*
 * Wraps StoryWritePresenter.queryDraft as an RxJava ObservableOnSubscribe. The string given to
 * create is stored and passed with the emitter on each subscription.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

final class StoryLoadCompletable implements io.reactivex.ObservableOnSubscribe {
    private final StoryWritePresenter adapterPresenter1;

    private final String s2;

    private StoryLoadCompletable(StoryWritePresenter adapterPresenter, String s2) {
        this.adapterPresenter1 = adapterPresenter;
        this.s2 = s2;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryWritePresenter adapterPresenter, String s2) {
        return new StoryLoadCompletable(adapterPresenter, s2);
    }

    @Override
    public void subscribe(final io.reactivex.ObservableEmitter emitter) {

        // Each new subscriber triggers a fresh queryDraft call with the same stored string.
        adapterPresenter1.queryDraft(s2, emitter);
    }
}
