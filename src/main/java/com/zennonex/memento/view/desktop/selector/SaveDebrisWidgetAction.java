/*
 * Wraps saveDebrisWidget as an ObservableOnSubscribe. It holds the widget id, size type, type and
 * memento until subscription, and then runs the save on the thread picked by subscribeOn.
 */
package com.zennonex.memento.view.desktop.selector;

import com.zennonex.memento.model.Memento;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SaveDebrisWidgetAction implements ObservableOnSubscribe {

    private final MementoWidgetPresenter presenter;
    private final int widgetId;
    private final int widgetSizeType;
    private final int widgetType;
    private final Memento memento;

    /**
     * The parameter order is widgetSizeType then widgetType; a caller that swaps two ints still
     * compiles but stores the values the wrong way round.
     */
    private SaveDebrisWidgetAction(MementoWidgetPresenter presenter, int widgetId, int widgetSizeType, int widgetType, Memento memento) {
        this.presenter = presenter;
        this.widgetId = widgetId;
        this.widgetSizeType = widgetSizeType;
        this.widgetType = widgetType;
        this.memento = memento;
    }

    public static ObservableOnSubscribe create(MementoWidgetPresenter presenter, int widgetId, int widgetSizeType, int widgetType, Memento memento) {
        return new SaveDebrisWidgetAction(presenter, widgetId, widgetSizeType, widgetType, memento);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // Passes the fields in the same size-before-type order that saveDebrisWidget expects.
        presenter.saveDebrisWidget(widgetId, widgetSizeType, widgetType, memento, emitter);
    }
}
