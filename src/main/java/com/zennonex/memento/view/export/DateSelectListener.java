/*
 * Turns a DatePickerDialog selection into an ExportActivity call by passing the chosen year, month
 * and day to activity.setEndDate unchanged, so a picker using this listener only sets the end of
 * the range.
 */
package com.zennonex.memento.view.export;

import com.zennonex.memento.view.date.DatePickerDialog;

final class DateSelectListener implements DatePickerDialog.OnDateSelectedListener {
    private final ExportActivity activity;

    private DateSelectListener(ExportActivity activity) {
        this.activity = activity;
    }

    public static DatePickerDialog.OnDateSelectedListener create(ExportActivity activity) {
        return new DateSelectListener(activity);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        activity.setEndDate(year, month, day);
    }
}
