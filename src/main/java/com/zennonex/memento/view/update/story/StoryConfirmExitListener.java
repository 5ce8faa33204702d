/*
 * Confirm-dialog click handler that passes the clicked view to the activity's onCancelClick; it
 * keeps no state beyond the activity reference.
 */
package com.zennonex.memento.view.update.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class StoryConfirmExitListener implements ConfirmDialog.ConfirmClickListener {

    private final UpdateStoryActivity activity;

    private StoryConfirmExitListener(UpdateStoryActivity context) {
        this.activity = context;
    }

    public static ConfirmDialog.ConfirmClickListener create(UpdateStoryActivity context) {
        return new StoryConfirmExitListener(context);
    }

    @Override
    public void onClick(View view) {
        activity.onCancelClick(view);
    }
}
