/*
 * Adapts the debris lookup to an Observable source: each subscription runs
 * DayWidgetPresenter.queryDebris for the stored memento on the subscribing thread.
 */
package com.zennonex.memento.view.desktop.selector.day;

import com.zennonex.memento.model.Memento;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DebrisListSource implements ObservableOnSubscribe {

    private final Memento memento;

    public static ObservableOnSubscribe create(Memento memento) {
        return new DebrisListSource(memento);
    }

    private DebrisListSource(Memento memento) {
        this.memento = memento;
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        DayWidgetPresenter.queryDebris(memento, e);
    }

}
