/*
 * Adapts a confirm-dialog click to SecurityActivity.onUnbindClick by passing the clicked view
 * through. Instances can only be made through create, and each one holds the activity it forwards
 * to.
 */
package com.zennonex.memento.view.security;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class SecurityConfirmListener implements ConfirmDialog.ConfirmClickListener {
    private final SecurityActivity activity;

    private SecurityConfirmListener(SecurityActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(SecurityActivity activity) {
        return new SecurityConfirmListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onUnbindClick(view);
    }
}
