/*
 * Confirm-dialog click handler that passes the clicked button to the activity's openVipFromFont;
 * construction goes through the static create method.
 */
package com.zennonex.memento.view.update.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class StoryConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final UpdateStoryActivity activity;

    private StoryConfirmListener(UpdateStoryActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(UpdateStoryActivity activity) {
        return new StoryConfirmListener(activity);
    }

    @Override
    public void onClick(View button) {
        activity.openVipFromFont(button);
    }
}
