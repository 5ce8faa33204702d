/*
 * Adapts the confirm button of the lock screen's password dialog to the activity, passing the
 * clicked view and typed text to onPasswordEntered.
 */
package com.zennonex.memento.view.desktop.lock;

import android.view.View;

import com.zennonex.memento.base.dialog.InputDialog;

final class PasswordConfirmListener implements InputDialog.InputClickListener {

    private final LockDesktopActivity activity;

    private PasswordConfirmListener(LockDesktopActivity activity) {
        this.activity = activity;
    }

    public static InputDialog.InputClickListener create(LockDesktopActivity activity) {
        return new PasswordConfirmListener(activity);
    }

    @Override
    public void onClick(View v, String text) {
        activity.onPasswordEntered(v, text);
    }
}
