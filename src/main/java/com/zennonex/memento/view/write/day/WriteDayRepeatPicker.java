/*
 * Passes the index picked in a SelectDialog unchanged to WriteDayActivity.onDayTypeSelected; the
 * factory exposes only the listener interface.
 */
package com.zennonex.memento.view.write.day;

import com.zennonex.memento.base.dialog.SelectDialog;

final class WriteDayRepeatPicker implements SelectDialog.ItemClickListener {
    private final WriteDayActivity activity;

    private WriteDayRepeatPicker(WriteDayActivity activity) {
        this.activity = activity;
    }

    public static SelectDialog.ItemClickListener create(WriteDayActivity activity) {
        return new WriteDayRepeatPicker(activity);
    }

    @Override
    public void onItemSelected(int index) {
        activity.onDayTypeSelected(index);
    }
}
