/*
 * Wraps StoryWritePresenter.compressImages as an RxJava ObservableOnSubscribe. The string array
 * given to create is stored by reference and passed with the emitter on each subscription.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

final class StringArrayCompletable implements io.reactivex.ObservableOnSubscribe {
    private final StoryWritePresenter activityPresenter;

    private final String[] streams;

    private StringArrayCompletable(StoryWritePresenter activityPresenter, String[] streams) {
        this.activityPresenter = activityPresenter;
        this.streams = streams;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryWritePresenter activityPresenter, String[] streams) {
        return new StringArrayCompletable(activityPresenter, streams);
    }

    @Override
    public void subscribe(final io.reactivex.ObservableEmitter emitter) {

        // Later changes to the array before subscription are seen here, since it is not copied.
        activityPresenter.compressImages(streams, emitter);
    }
}
