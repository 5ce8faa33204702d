/*
 * Carries a presenter and an array of paths into an RxJava source; on subscribe it passes both,
 * plus the emitter, to the static PastFilePresenter.access$2100.
 */
package com.zennonex.memento.view.main.memento.pastfile;

final class PathsSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final PastFilePresenter presenter;
    private final String[] paths;

    private PathsSubscriber(PastFilePresenter presenter, String[] paths) {
        this.presenter = presenter;
        this.paths = paths;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter presenter, String[] paths) {
        return new PathsSubscriber(presenter, paths);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // The array reference is stored as given, so a change to its contents after create is seen
        // by later subscriptions.
        PastFilePresenter.access$2100(presenter, paths, emitter);
    }
}
