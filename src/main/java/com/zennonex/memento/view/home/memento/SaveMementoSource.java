/*
 * Turns a memento save into an Observable source. On subscribe it passes the held memento and the
 * emitter to MementoListPresenter.saveMemento, which writes the row back by localId or server id.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.Memento;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SaveMementoSource implements ObservableOnSubscribe {
    private final Memento memento;

    private SaveMementoSource(Memento memento) {
        this.memento = memento;
    }

    public static ObservableOnSubscribe create(Memento memento) {
        return new SaveMementoSource(memento);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        MementoListPresenter.saveMemento(memento, emitter);
    }
}
