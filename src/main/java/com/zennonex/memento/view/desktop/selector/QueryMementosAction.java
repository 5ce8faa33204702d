/*
 * Wraps the presenter's queryMementos as an ObservableOnSubscribe. Each subscription runs the
 * query on the thread picked by subscribeOn and emits through the emitter it is given.
 */
package com.zennonex.memento.view.desktop.selector;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class QueryMementosAction implements ObservableOnSubscribe {

    private final MementoWidgetPresenter presenter;

    private QueryMementosAction(MementoWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(MementoWidgetPresenter presenter) {
        return new QueryMementosAction(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.queryMementos(emitter);
    }
}
