/*
 * Adapts MementoHomePresenter.countItems to RxJava's ObservableOnSubscribe. Each subscription to
 * the Observable built in loadCounts then runs the count queries on the subscribing scheduler and
 * emits through that subscription's emitter.
 */
package com.zennonex.memento.view.main.memento.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class PresenterObservable implements ObservableOnSubscribe {
    private final MementoHomePresenter presenter;

    @Override
    public void subscribe(ObservableEmitter emitter) {
        this.presenter.countItems(emitter);
    }

    private PresenterObservable(MementoHomePresenter mementoHomePresenter) {
        this.presenter = mementoHomePresenter;
    }

    public static ObservableOnSubscribe create(MementoHomePresenter mementoHomePresenter) {
        return new PresenterObservable(mementoHomePresenter);
    }
}
