/*
 * Adapts MediaPresenter.copyFiles to an RxJava ObservableOnSubscribe, so the copy runs when the
 * Observable built in importMedia is subscribed. It runs on the scheduler chosen by subscribeOn,
 * which there is the io scheduler.
 */
package com.zennonex.memento.view.write.media;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class CopyFilesSubscriber implements ObservableOnSubscribe {

    private final MediaPresenter presenter;
    private final String[] paths;

    private CopyFilesSubscriber(MediaPresenter presenter, String[] _paths) {
        this.presenter = presenter;
        paths = _paths;
    }

    public static ObservableOnSubscribe create(MediaPresenter presenter, String[] paths) {
        return new CopyFilesSubscriber(presenter, paths);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // Hands the emitter to the presenter, which emits the list of copied Media through it.
        presenter.copyFiles(paths, emitter);
    }
}
