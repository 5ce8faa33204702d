/*
 * selectedDate is in milliseconds, the local midnight that CalendarTitleFormatter.toTimeMillis
 * builds.
 */
package com.zennonex.memento.view.calendar;

/**
 * A page of the calendar screen: it takes the day picked in the calendar and tells the layout
 * whether its list is scrolled to the top.
 */
public interface CalendarPageView {

    void setSelectedDate(long selectedDate);

    boolean isAtTop();
}
