package com.zennonex.memento.view.desktop.story.write.v2;

/**
 * Wraps the presenter's media count as an Rx source run on subscribe.
 */
final class AllStoriesCompletable implements io.reactivex.iIi1 {
    private final StoryWritePresenter adapterPresenter3;

    private AllStoriesCompletable(StoryWritePresenter adapterPresenter) {
        this.adapterPresenter3 = adapterPresenter;
    }

    public static io.reactivex.iIi1 create(StoryWritePresenter adapterPresenter) {
        return new AllStoriesCompletable(adapterPresenter);
    }

    @Override
    public void IL1Iii(final io.reactivex.lIu4e28lii emitter) {

        // The result arrives only through the emitter.
        adapterPresenter3.countMedia(emitter);
    }
}
