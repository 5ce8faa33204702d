/*
 * Confirm-button handler for the Wi-Fi-only warning in HabitActivity: it keeps the activity and,
 * when pressed, calls toggleWifi, which flips and saves the Wi-Fi-only sync flag.
 */
package com.zennonex.memento.view.setting;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class HabitWifiListener implements ConfirmDialog.ConfirmClickListener {
    private final HabitActivity activity;

    private HabitWifiListener(HabitActivity activity) {
        this.activity = activity;
    }


    public static ConfirmDialog.ConfirmClickListener create(HabitActivity activity) {
        return new HabitWifiListener(activity);
    }

    @Override public void onClick(View v) {
        activity.toggleWifi(v);
    }
}
