/*
 * Subscribe logic for an RxJava Observable that hands the emitter to presenter.queryMementos,
 * which then decides what is emitted and when; every new subscription runs the query again.
 */
package com.zennonex.memento.view.home.memento;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class MementoLoadAction implements ObservableOnSubscribe {

    private final MementoListPresenter presenter;

    private MementoLoadAction(MementoListPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(MementoListPresenter presenter) {
        return new MementoLoadAction(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.queryMementos(emitter);
    }
}
