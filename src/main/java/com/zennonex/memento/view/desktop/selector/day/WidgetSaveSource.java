/*
 * Holds a widget's id, type, size type and chosen debris until subscription, then asks the
 * presenter to store that binding and signal through the emitter. saveWidget subscribes it on the
 * io scheduler, so the delete and insert run off the main thread.
 */
package com.zennonex.memento.view.desktop.selector.day;

import com.zennonex.memento.model.Debris;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class WidgetSaveSource implements ObservableOnSubscribe {

    private final DayWidgetPresenter presenter;
    private final int widgetId;
    private final int widgetType;
    private final int widgetSizeType;
    private final Debris debris;

    public static ObservableOnSubscribe create(
            DayWidgetPresenter presenter, int widgetId, int widgetType, int widgetSizeType, Debris debris) {
        return new WidgetSaveSource(presenter, widgetId, widgetType, widgetSizeType, debris);
    }

    private WidgetSaveSource(
            DayWidgetPresenter presenter, int widgetId, int widgetType, int widgetSizeType, Debris debris) {
        this.presenter = presenter;
        this.widgetId = widgetId;
        this.widgetType = widgetType;
        this.widgetSizeType = widgetSizeType;
        this.debris = debris;
    }

    /**
     * Passes the raw emitter on; the presenter emits one empty string and never completes.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.insertWidgetBean(widgetId, widgetType, widgetSizeType, debris, emitter);
    }
}
