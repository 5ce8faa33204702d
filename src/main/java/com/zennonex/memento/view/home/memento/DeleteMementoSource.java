/*
 * Turns a delete request into an Observable source. It holds the presenter and the memento, and on
 * subscribe passes both, with the emitter, to markDeleted. markDeleted does the database work and
 * emits the completion signal.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.Memento;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DeleteMementoSource implements ObservableOnSubscribe {
    private final Memento memento;
    private final MementoListPresenter presenter;

    private DeleteMementoSource(MementoListPresenter presenter, Memento memento) {
        this.presenter = presenter;
        this.memento = memento;
    }

    public static ObservableOnSubscribe create(MementoListPresenter presenter, Memento memento) {
        return new DeleteMementoSource(presenter, memento);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.markDeleted(memento, emitter);
    }
}
