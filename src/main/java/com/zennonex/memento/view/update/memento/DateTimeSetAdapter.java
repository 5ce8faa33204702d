/*
 * Forwards each selection from the date-time picker to UpdateMementoActivity.onDatePicked, with
 * the five values unchanged and in order. Instances come only from create, since the constructor
 * is private.
 */
package com.zennonex.memento.view.update.memento;

import com.zennonex.memento.view.date.DateTimePickerDialog;

final class DateTimeSetAdapter implements DateTimePickerDialog.OnDateTimeSelectedListener {

    private final UpdateMementoActivity activity;

    private DateTimeSetAdapter(UpdateMementoActivity activity) {
        this.activity = activity;
    }

    public static DateTimePickerDialog.OnDateTimeSelectedListener create(UpdateMementoActivity activity) {
        return new DateTimeSetAdapter(activity);
    }

    @Override
    public void onDateTimeSelected(int year, int month, int day, int hours, int minus) {
        activity.onDatePicked(year, month, day, hours, minus);
    }
}
