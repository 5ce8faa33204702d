/*
 * Adapts a dialog's item-click callback onto the write-story activity; instances come only from
 * create, since the constructor is private, and each keeps a strong reference to the activity it
 * was given.
 */
package com.zennonex.memento.view.write.story;

import com.zennonex.memento.base.dialog.SelectDialog;

/**
 * Sends the selected dialog item's res value unchanged to the activity's onDeleteChoice.
 */
final class StorySelectListener implements SelectDialog.ItemClickListener {
    private final WriteStoryActivity activity;

    private StorySelectListener(WriteStoryActivity activity) {
        this.activity = activity;
    }

    public static SelectDialog.ItemClickListener create(WriteStoryActivity activity) {
        return new StorySelectListener(activity);
    }

    @Override
    public void onItemSelected(int res) {
        activity.onDeleteChoice(res);
    }
}
