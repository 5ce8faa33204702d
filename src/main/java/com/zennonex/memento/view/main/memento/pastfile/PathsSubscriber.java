package com.zennonex.memento.view.main.memento.pastfile;

/**
 * Holds the presenter and the picked paths until subscription, then lets the presenter process
 * them through the emitter.
 */
final class PathsSubscriber implements io.reactivex.iIi1 {
    private final PastFilePresenter presenter;
    private final String[] paths;

    private PathsSubscriber(PastFilePresenter presenter, String[] paths) {
        this.presenter = presenter;
        this.paths = paths;
    }

    public static io.reactivex.iIi1 create(PastFilePresenter presenter, String[] paths) {
        return new PathsSubscriber(presenter, paths);
    }

    @Override
    public void IL1Iii(io.reactivex.lIu4e28lii emitter) {
        PastFilePresenter.access$2100(presenter, paths, emitter);
    }
}
