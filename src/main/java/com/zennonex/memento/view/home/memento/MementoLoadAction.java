package com.zennonex.memento.view.home.memento;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Deferred load of mementos that runs the presenter's query when subscribed.
 */
final class MementoLoadAction implements iIi1 {

    private final MementoListPresenter presenter;

    private MementoLoadAction(MementoListPresenter presenter) {
        this.presenter = presenter;
    }

    public static iIi1 create(MementoListPresenter presenter) {
        return new MementoLoadAction(presenter);
    }

    @Override
    public void IL1Iii(lIu4e28lii emitter) {
        // The presenter is responsible for emitting results and completing the emitter.
        presenter.queryMementos(emitter);
    }
}
