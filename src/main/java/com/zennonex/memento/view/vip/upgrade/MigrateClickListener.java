/*
 * Confirm-dialog listener bound to one activity. Its click calls startMigration, which shows a
 * loading dialog and asks the presenter to migrate. The migration confirm dialog uses it as its
 * sure action.
 */
package com.zennonex.memento.view.vip.upgrade;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MigrateClickListener implements ConfirmDialog.ConfirmClickListener {
    private final VIPUpgradeActivity activity;

    private MigrateClickListener(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(VIPUpgradeActivity activity) {
        return new MigrateClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.startMigration(view);
    }
}
