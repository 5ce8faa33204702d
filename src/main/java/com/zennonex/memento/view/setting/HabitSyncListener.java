/*
 * Confirm-button handler for the sync-off warning in HabitActivity: it keeps the activity and,
 * when pressed, calls toggleSync, which flips and saves the sync setting.
 */
package com.zennonex.memento.view.setting;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class HabitSyncListener implements ConfirmDialog.ConfirmClickListener {
    private final HabitActivity activity;

    private HabitSyncListener(HabitActivity activity) {
        this.activity = activity;
    }


    public static ConfirmDialog.ConfirmClickListener create(HabitActivity activity) {
        return new HabitSyncListener(activity);
    }

    @Override public void onClick(View v) {
        activity.toggleSync(v);
    }
}
