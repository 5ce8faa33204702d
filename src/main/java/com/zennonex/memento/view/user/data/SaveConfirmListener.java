/*
 * Connects the confirm dialog's sure button to UserDataActivity.saveProfile, which submits the
 * trimmed nickname and signature; it is attached when the user leaves with unsaved changes.
 */
package com.zennonex.memento.view.user.data;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class SaveConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final UserDataActivity activity;

    private SaveConfirmListener(UserDataActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(UserDataActivity activity) {
        return new SaveConfirmListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.saveProfile(view);
    }
}
