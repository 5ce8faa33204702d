/*
 * Adapter for the date-time picker that forwards the chosen year, month, day, hour and minute
 * unchanged to the activity's updateDateText, with no conversion in between.
 */
package com.zennonex.memento.view.update.story;

import com.zennonex.memento.view.date.DateTimePickerDialog;

final class StoryDateListener implements DateTimePickerDialog.OnDateTimeSelectedListener {

    private final UpdateStoryActivity activity;

    private StoryDateListener(UpdateStoryActivity activity) {
        this.activity = activity;
    }

    public static DateTimePickerDialog.OnDateTimeSelectedListener create(UpdateStoryActivity context) {
        return new StoryDateListener(context);
    }

    @Override
    public void onDateTimeSelected(int year, int month, int day, int hour, int min) {
        activity.updateDateText(year, month, day, hour, min);
    }


}
