/*
 * Confirm-dialog click handler that hands the clicked button to the activity's openVipFromImage;
 * the private constructor leaves create as the only way to build it.
 */
package com.zennonex.memento.view.update.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class StoryConfirmCoverListener implements ConfirmDialog.ConfirmClickListener {

    private final UpdateStoryActivity activity;

    private StoryConfirmCoverListener(UpdateStoryActivity context) {
        this.activity = context;
    }

    public static ConfirmDialog.ConfirmClickListener create(UpdateStoryActivity context) {
        return new StoryConfirmCoverListener(context);
    }

    @Override
    public void onClick(View button) {
        activity.openVipFromImage(button);
    }
}
