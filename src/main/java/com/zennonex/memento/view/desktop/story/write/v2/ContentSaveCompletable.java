package com.zennonex.memento.view.desktop.story.write.v2;

/**
 * Wraps draft deletion in the presenter as an Rx source that runs only on subscribe.
 */
final class ContentSaveCompletable implements io.reactivex.iIi1 {
    private final StoryWritePresenter adapterPresenter;

    private ContentSaveCompletable(StoryWritePresenter adapterPresenter) {
        this.adapterPresenter = adapterPresenter;
    }

    public static io.reactivex.iIi1 create(StoryWritePresenter adapterPresenter) {
        return new ContentSaveCompletable(adapterPresenter);
    }

    @Override
    public void IL1Iii(final io.reactivex.lIu4e28lii emitter) {

        // Completion or failure is signalled by the presenter through this emitter.
        adapterPresenter.deleteDraft(emitter);
    }
}
