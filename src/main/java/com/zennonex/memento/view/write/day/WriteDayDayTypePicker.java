/*
 * Passes the index picked in a SelectDialog unchanged to WriteDayActivity.onRepeatTypeSelected;
 * the factory exposes only the listener interface.
 */
package com.zennonex.memento.view.write.day;

import com.zennonex.memento.base.dialog.SelectDialog;

final class WriteDayDayTypePicker implements SelectDialog.ItemClickListener {
    private final WriteDayActivity activity;

    private WriteDayDayTypePicker(WriteDayActivity activity) {
        this.activity = activity;
    }

    public static SelectDialog.ItemClickListener create(WriteDayActivity activity) {
        return new WriteDayDayTypePicker(activity);
    }

    @Override
    public void onItemSelected(int index) {
        activity.onRepeatTypeSelected(index);
    }
}
