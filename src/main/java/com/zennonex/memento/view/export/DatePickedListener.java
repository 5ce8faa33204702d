/*
 * Adapts the date picker's callback for an export screen: each picked year, month and day is
 * passed unchanged to ExportActivity.setStartDate on the activity held here.
 */
package com.zennonex.memento.view.export;

import com.zennonex.memento.view.date.DatePickerDialog;

/**
 * 日期点击回调
 *
 */

final class DatePickedListener implements DatePickerDialog.OnDateSelectedListener {

    private final ExportActivity activity;

    /**
     * Private, so instances come only from create.
     */
    private DatePickedListener(ExportActivity activity) {
        this.activity = activity;
    }

    public static DatePickerDialog.OnDateSelectedListener create(ExportActivity activity) {
        return new DatePickedListener(activity);
    }

    @Override
    public void onDateSelected(int year, int month, int dayOfMonth) {
        activity.setStartDate(year, month, dayOfMonth);
    }
}
