/*
 * Forwards a DateTimePickerDialog selection to WriteStoryActivity.updateStoryWidget, keeping the
 * parameter order year, month, day, hour, minute.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.view.date.DateTimePickerDialog;

final class DateTimeSetListener implements DateTimePickerDialog.OnDateTimeSelectedListener {
    private final WriteStoryActivity activity0;

    private DateTimeSetListener(WriteStoryActivity activity) {
        activity0 = activity;
    }

    public static DateTimePickerDialog.OnDateTimeSelectedListener create(WriteStoryActivity activity) {
        return new DateTimeSetListener(activity);
    }

    @Override
    public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
        // No range check or conversion happens here; updateStoryWidget receives the values exactly
        // as the dialog reported them.
        activity0.updateStoryWidget(year, month, day, hour, minute);
    }
}
