package com.zennonex.memento.view.write.media;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Source body that runs the presenter's copy step on the subscribed thread.
 */
final class CopyFilesSubscriber implements iIi1 {

    private final MediaPresenter presenter;
    private final String[] paths;

    private CopyFilesSubscriber(MediaPresenter presenter, String[] _paths) {
        this.presenter = presenter;
        paths = _paths;
    }

    public static iIi1 create(MediaPresenter presenter, String[] paths) {
        return new CopyFilesSubscriber(presenter, paths);
    }

    @Override
    public void IL1Iii(lIu4e28lii emitter) {
        // The same paths array is reused if this source is subscribed again.
        presenter.copyFiles(paths, emitter);
    }
}
