/*
 * Forwards a date and time picked in DateTimePickerDialog to the activity's setDate, passing all
 * five values unchanged. The static factory returns it only as the listener interface, so callers
 * cannot reach the activity reference it holds.
 */
package com.zennonex.memento.view.write.pastfile;

import com.zennonex.memento.view.date.DateTimePickerDialog;

final class PastFileDateSetListener implements DateTimePickerDialog.OnDateTimeSelectedListener {
    private final WritePastFileActivity activity;

    private PastFileDateSetListener(WritePastFileActivity activity) {
        this.activity = activity;
    }

    public static DateTimePickerDialog.OnDateTimeSelectedListener create(WritePastFileActivity activity) {
        return new PastFileDateSetListener(activity);
    }

    @Override
    public void onDateTimeSelected(int year, int monthOfYear, int dayOfMonth, int clockHourOfDay, int clockMinuteOfHour) {
        activity.setDate(year, monthOfYear, dayOfMonth, clockHourOfDay, clockMinuteOfHour);
    }
}
