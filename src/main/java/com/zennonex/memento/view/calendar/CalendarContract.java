/*
 * Pairs a month view with its presenter. CalendarMonthView declares no methods; it only types the
 * callback passed to setKeyboardListener.
 */
package com.zennonex.memento.view.calendar;

/**
 * Contract of the calendar screen; the activity takes the month view callback.
 */
interface CalendarContract {

    interface CalendarMonthView {
    }

    interface CalendarMonthPresenter {

        void setKeyboardListener(CalendarMonthView callback);
    }
}
