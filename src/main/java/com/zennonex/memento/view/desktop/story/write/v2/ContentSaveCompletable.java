/*
 * Wraps StoryWritePresenter.deleteDraft as an RxJava ObservableOnSubscribe, so each subscription
 * to an Observable created from it calls deleteDraft again.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

final class ContentSaveCompletable implements io.reactivex.ObservableOnSubscribe {
    private final StoryWritePresenter adapterPresenter;

    private ContentSaveCompletable(StoryWritePresenter adapterPresenter) {
        this.adapterPresenter = adapterPresenter;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryWritePresenter adapterPresenter) {
        return new ContentSaveCompletable(adapterPresenter);
    }

    @Override
    public void subscribe(final io.reactivex.ObservableEmitter emitter) {

        // The emitter is passed unchanged; this class emits nothing itself.
        adapterPresenter.deleteDraft(emitter);
    }
}
