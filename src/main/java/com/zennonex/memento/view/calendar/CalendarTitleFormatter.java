/*
 * Turns a day from the calendar widget into header text and a millisecond start. The widget
 * numbers months from 1 and java.util.Calendar from 0, so both methods subtract one. It keeps a
 * Context only to read the string array resource.
 */
package com.zennonex.memento.view.calendar;

import android.content.Context;

import com.haibin.calendarview.Calendar;
import com.zennonex.memento.R;

/**
 * Header texts of the calendar screen and the start of the selected day handed to its pages.
 */
class CalendarTitleFormatter {

    private final Context context;

    CalendarTitleFormatter(Context context) {
        this.context = context;
    }

    /**
     * The month name from R.array.month_string_array; month is 1-based.
     */
    String formatMonthTitle(Calendar calendar) {
        // Month 3 reads index 2, so the array needs twelve entries in calendar order.
        return context.getResources().getStringArray(R.array.month_string_array)[calendar.getMonth() - 1];
    }

    /**
     * Local midnight of the day; the pages load what was created in the 24 hours after it.
     */
    long toTimeMillis(Calendar calendar) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // clear() drops the current time and fields, so the result is exactly 00:00:00.000 in the
        // default time zone.
        day.clear();
        // A widget month of 1 becomes java.util.Calendar month 0.
        day.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return day.getTimeInMillis();
    }
}
