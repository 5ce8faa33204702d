package com.zennonex.memento.view.main.memento.pastfile2;

/**
 * Holds the picked paths until subscription, then lets the presenter process them and report
 * results through the emitter.
 */
final class PastFilePathsSubscriber implements io.reactivex.iIi1 {
    private final PastFilePresenter listener;
    private final String[] paths;

    private PastFilePathsSubscriber(PastFilePresenter listener, String[] paths) {
        this.listener = listener;
        this.paths = paths;
    }

    public static io.reactivex.iIi1 create(PastFilePresenter listener, String[] paths) {
        return new PastFilePathsSubscriber(listener, paths);
    }

    @Override
    public void IL1Iii(io.reactivex.lIu4e28lii emitter) {
        PastFilePresenter.access$2000(listener, paths, emitter);
    }
}
