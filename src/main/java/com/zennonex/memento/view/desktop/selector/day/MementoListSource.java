/*
 * Adapts memento loading to an Observable source; each subscription calls queryMementos on the
 * stored presenter, on the thread that loadMementos sets to io.
 */
package com.zennonex.memento.view.desktop.selector.day;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class MementoListSource implements ObservableOnSubscribe {


    private final DayWidgetPresenter presenter;

    public static ObservableOnSubscribe create(DayWidgetPresenter presenter) {
        return new MementoListSource(presenter);
    }

    private MementoListSource(DayWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        presenter.queryMementos(e);
    }
}
