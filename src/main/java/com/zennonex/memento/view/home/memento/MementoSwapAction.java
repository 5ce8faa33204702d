package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.Memento;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Deferred move of children from source to target, run only when the surrounding reactive source
 * is subscribed.
 */
final class MementoSwapAction implements iIi1 {

    private final Memento source;
    private final Memento target;

    private MementoSwapAction(Memento source, Memento target) {
        this.source = source;
        this.target = target;
    }

    public static iIi1 create(Memento source, Memento target) {
        return new MementoSwapAction(source, target);
    }

    @Override
    public void IL1Iii(lIu4e28lii emitter) {
        // All the work and the emitter's completion or error are left to the presenter.
        MementoListPresenter.moveChildren(source, target, emitter);
    }
}
