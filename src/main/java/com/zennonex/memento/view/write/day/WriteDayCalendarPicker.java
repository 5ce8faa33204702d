/*
 * Passes the index picked in a SelectDialog straight to WriteDayActivity. The listener holds the
 * activity for as long as it lives, and the factory exposes only the listener interface.
 */
package com.zennonex.memento.view.write.day;

import com.zennonex.memento.base.dialog.SelectDialog;

/**
 * Forwards to onBackActionSelected, which is separate from the calendar-type picker's handler.
 */
final class WriteDayCalendarPicker implements SelectDialog.ItemClickListener {
    private final WriteDayActivity activity;

    private WriteDayCalendarPicker(WriteDayActivity activity) {
        this.activity = activity;
    }

    public static SelectDialog.ItemClickListener create(WriteDayActivity activity) {
        return new WriteDayCalendarPicker(activity);
    }

    @Override
    public void onItemSelected(int index) {
        activity.onBackActionSelected(index);
    }
}
