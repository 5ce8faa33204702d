/*
 * Confirm-dialog click listener that finishes the activity it was created with. The migration
 * success dialog uses it as its sure-button action, so that button closes the upgrade screen.
 */
package com.zennonex.memento.view.vip.upgrade;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class CancelFinishListener implements ConfirmDialog.ConfirmClickListener {
    private final VIPUpgradeActivity activity;

    private CancelFinishListener(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(VIPUpgradeActivity activity) {
        return new CancelFinishListener(activity);
    }

    @Override
    public void onClick(View view) {
        // Any view passed in is ignored; only the stored activity matters.
        activity.finish();
    }
}
