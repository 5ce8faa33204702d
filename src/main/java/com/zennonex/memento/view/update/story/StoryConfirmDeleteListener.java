/*
 * Forwards a ConfirmDialog confirm click to the activity's openVipFromTile, passing along the
 * clicked view; instances come only from the static create method.
 */
package com.zennonex.memento.view.update.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * Confirm action of the renew-VIP dialog, handing the click to the activity.
 */
final class StoryConfirmDeleteListener implements ConfirmDialog.ConfirmClickListener {

    private final UpdateStoryActivity activity;

    private StoryConfirmDeleteListener(UpdateStoryActivity context) {
        this.activity = context;
    }

    public static ConfirmDialog.ConfirmClickListener create(UpdateStoryActivity context) {
        return new StoryConfirmDeleteListener(context);
    }

    @Override
    public void onClick(View view) {
        activity.openVipFromTile(view);
    }
}
