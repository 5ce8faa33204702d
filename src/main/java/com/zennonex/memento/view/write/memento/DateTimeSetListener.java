/*
 * Relays the date and time picked in a DateTimePickerDialog to WriteMementoActivity.updateDate
 * unchanged, in the same argument order; nothing is checked or converted here, so the month
 * reaches the activity in whatever numbering the dialog uses.
 */
package com.zennonex.memento.view.write.memento;

import com.zennonex.memento.view.date.DateTimePickerDialog;

final class DateTimeSetListener implements DateTimePickerDialog.OnDateTimeSelectedListener {
    private final WriteMementoActivity activity;

    private DateTimeSetListener(WriteMementoActivity activity) {
        this.activity = activity;
    }

    public static DateTimePickerDialog.OnDateTimeSelectedListener create(WriteMementoActivity activity) {
        return new DateTimeSetListener(activity);
    }

    @Override
    public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
        activity.updateDate(year, month, day, hour, minute);
    }
}
