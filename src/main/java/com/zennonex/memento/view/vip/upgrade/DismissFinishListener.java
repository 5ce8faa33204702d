/*
 * Confirm-dialog click listener that finishes its activity when clicked. The migration success
 * dialog sets it as the cancel-button action, so either button of that dialog closes the screen.
 */
package com.zennonex.memento.view.vip.upgrade;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class DismissFinishListener implements ConfirmDialog.ConfirmClickListener {
    private final VIPUpgradeActivity activity;

    private DismissFinishListener(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(VIPUpgradeActivity activity) {
        return new DismissFinishListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
