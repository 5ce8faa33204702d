/*
 * Passes the index picked in a SelectDialog unchanged to WriteDayActivity.onCalendarTypeSelected;
 * the factory exposes only the listener interface.
 */
package com.zennonex.memento.view.write.day;

import com.zennonex.memento.base.dialog.SelectDialog;

final class WriteDayCalendarTypePicker implements SelectDialog.ItemClickListener {
    private final WriteDayActivity activity;

    private WriteDayCalendarTypePicker(WriteDayActivity activity) {
        this.activity = activity;
    }

    public static SelectDialog.ItemClickListener create(WriteDayActivity activity) {
        return new WriteDayCalendarTypePicker(activity);
    }

    @Override
    public void onItemSelected(int index) {
        activity.onCalendarTypeSelected(index);
    }
}
