/*
 * Wraps StoryWritePresenter.countMedia as an RxJava ObservableOnSubscribe, so each subscription to
 * an Observable created from it calls countMedia again.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

final class AllStoriesCompletable implements io.reactivex.ObservableOnSubscribe {
    private final StoryWritePresenter adapterPresenter3;

    private AllStoriesCompletable(StoryWritePresenter adapterPresenter) {
        this.adapterPresenter3 = adapterPresenter;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryWritePresenter adapterPresenter) {
        return new AllStoriesCompletable(adapterPresenter);
    }

    @Override
    public void subscribe(final io.reactivex.ObservableEmitter emitter) {

        // The emitter is handed over unchanged and this class emits nothing itself, so countMedia
        // decides the items, completion and errors.
        adapterPresenter3.countMedia(emitter);
    }
}
