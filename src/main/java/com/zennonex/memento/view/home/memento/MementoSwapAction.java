/*
 * Subscribe logic for an RxJava Observable that calls the static MementoListPresenter.moveChildren
 * with the source and target mementos fixed in create; that method drives the emitter.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.Memento;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class MementoSwapAction implements ObservableOnSubscribe {

    private final Memento source;
    private final Memento target;

    private MementoSwapAction(Memento source, Memento target) {
        this.source = source;
        this.target = target;
    }

    public static ObservableOnSubscribe create(Memento source, Memento target) {
        return new MementoSwapAction(source, target);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        MementoListPresenter.moveChildren(source, target, emitter);
    }
}
