package com.zennonex.memento.view.write.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * Passes confirm-dialog clicks to the activity's openVipFromFont, keeping the activity method
 * itself off the dialog's listener type.
 */
final class StoryViewClickListener implements ConfirmDialog.ConfirmClickListener {
    private final WriteStoryActivity activity;

    private StoryViewClickListener(WriteStoryActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WriteStoryActivity activity) {
        return new StoryViewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.openVipFromFont(view);
    }
}
