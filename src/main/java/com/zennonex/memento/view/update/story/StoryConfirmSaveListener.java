/*
 * Confirm-dialog click handler that passes the clicked view to the activity's openVipFromTemplate;
 * construction goes through the static create method.
 */
package com.zennonex.memento.view.update.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class StoryConfirmSaveListener implements ConfirmDialog.ConfirmClickListener {

    private final UpdateStoryActivity activity;

    private StoryConfirmSaveListener(UpdateStoryActivity context) {
        this.activity = context;
    }

    public static ConfirmDialog.ConfirmClickListener create(UpdateStoryActivity context) {
        return new StoryConfirmSaveListener(context);
    }

    @Override
    public void onClick(View view) {
        activity.openVipFromTemplate(view);
    }
}
