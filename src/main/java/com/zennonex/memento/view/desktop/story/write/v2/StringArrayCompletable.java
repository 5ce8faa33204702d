package com.zennonex.memento.view.desktop.story.write.v2;

/**
 * Adapts the presenter's image compression to the Rx source interface; the array is held as given
 * and compression starts only when subscribed.
 */
final class StringArrayCompletable implements io.reactivex.iIi1 {
    private final StoryWritePresenter activityPresenter;

    private final String[] streams;

    private StringArrayCompletable(StoryWritePresenter activityPresenter, String[] streams) {
        this.activityPresenter = activityPresenter;
        this.streams = streams;
    }

    public static io.reactivex.iIi1 create(StoryWritePresenter activityPresenter, String[] streams) {
        return new StringArrayCompletable(activityPresenter, streams);
    }

    @Override
    public void IL1Iii(final io.reactivex.lIu4e28lii emitter) {

        // The emitter is handed on, so the presenter alone decides when this completes or fails.
        activityPresenter.compressImages(streams, emitter);
    }
}
