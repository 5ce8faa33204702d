/*
 * Adapts a memento list into an RxJava source. Each subscription hands the stored list and the
 * emitter to MementoSortPresenter.syncMementos, which writes the changed rows and emits once.
 */
package com.zennonex.memento.view.sort;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class MementoListOnSubscribe implements ObservableOnSubscribe {

    private final List mementos;

    private MementoListOnSubscribe(List mementos) {
        this.mementos = mementos;
    }

    public static ObservableOnSubscribe of(List mementos) {
        return new MementoListOnSubscribe(mementos);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        MementoSortPresenter.syncMementos(mementos, emitter);
    }
}
