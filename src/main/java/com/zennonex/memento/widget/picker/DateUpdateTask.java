/*
 * Holds a DatePickerView together with a year, a zero-based Calendar month and a day, so that
 * updateDays can run later as a Runnable. DatePickerView posts one of these to its day picker
 * during setup.
 */
package com.zennonex.memento.widget.picker;

final class DateUpdateTask implements Runnable {
    private final int day;
    private final int year;
    private final int month;
    private final DatePickerView datePicker;

    private DateUpdateTask(DatePickerView datePicker, int year, int month, int day) {
        this.datePicker = datePicker;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static Runnable createUpdateTask(DatePickerView datePicker, int year, int month, int day) {
        return new DateUpdateTask(datePicker, year, month, day);
    }

    @Override
    public void run() {
        // The month is passed on still zero-based, and updateDays adds one.
        datePicker.updateDays(year, month, day);
    }
}
