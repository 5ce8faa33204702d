/*
 * Defers PastFilePresenter.compressImages for a captured array of paths until an Observable built
 * from this source is subscribed, then calls it on the captured presenter with that subscription's
 * emitter.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

final class PastFilePathsSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final PastFilePresenter listener;
    private final String[] paths;

    private PastFilePathsSubscriber(PastFilePresenter listener, String[] paths) {
        this.listener = listener;
        this.paths = paths;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter listener, String[] paths) {
        return new PastFilePathsSubscriber(listener, paths);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        listener.compressImages(paths, emitter);
    }
}
