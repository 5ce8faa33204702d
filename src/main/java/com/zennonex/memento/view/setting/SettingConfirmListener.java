/*
 * Confirm-button handler that keeps a SettingActivity and, when pressed, calls its logoutAndFinish
 * with the clicked view; instances come only from create, since the constructor is private.
 */
package com.zennonex.memento.view.setting;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class SettingConfirmListener implements ConfirmDialog.ConfirmClickListener {
    private final SettingActivity activity;

    private SettingConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }


    public static ConfirmDialog.ConfirmClickListener create(SettingActivity activity) {
        return new SettingConfirmListener(activity);
    }

    @Override public void onClick(View v) {
        activity.logoutAndFinish(v);
    }
}
