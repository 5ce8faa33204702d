/*
 * Dialog item listener that passes the selected index straight to the activity's setFontSize2; it
 * keeps no mapping of its own.
 */
package com.zennonex.memento.view.update.story;

import com.zennonex.memento.base.dialog.SelectDialog;

final class StorySelectListener implements SelectDialog.ItemClickListener {

    private final UpdateStoryActivity activity;

    private StorySelectListener(UpdateStoryActivity activity) {
        this.activity = activity;
    }

    public static SelectDialog.ItemClickListener create(UpdateStoryActivity activity) {
        return new StorySelectListener(activity);
    }

    @Override
    public void onItemSelected(int index) {
        activity.setFontSize2(index);
    }
}
