/*
 * Turns one past-file query into an RxJava source: subscribe hands the emitter unchanged to the
 * presenter, so whatever it pushes reaches the subscriber. Nothing runs before subscription, and
 * every new subscriber starts a fresh query.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import com.haibin.calendarview.Calendar;

/**
 * Each subscription runs queryPastFilesForDate on the presenter captured at creation for the day
 * captured with it.
 */
final class CalendarSubscribeAction implements io.reactivex.ObservableOnSubscribe {

    private final PastFilePresenter manager;
    private final Calendar calendar;

    private CalendarSubscribeAction(PastFilePresenter manager, Calendar calendar) {
        this.manager = manager;
        this.calendar = calendar;
    }

    /**
     * The presenter and the day are fixed here, so a later change to either is not seen by this
     * source.
     */
    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter manager, Calendar calendar) {

        return new CalendarSubscribeAction(manager, calendar);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter e) {
        manager.queryPastFilesForDate(calendar, e);
    }
}
