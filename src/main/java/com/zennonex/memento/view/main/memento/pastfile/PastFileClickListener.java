/*
 * Confirm-dialog listener that turns a confirming click into a call to the fragment's
 * onLoginClick.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PastFileClickListener implements ConfirmDialog.ConfirmClickListener {

    private final PastFileFragment fragment;

    private PastFileClickListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment) {
        return new PastFileClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The dialog's clicked view is forwarded so the fragment can use it.
        fragment.onLoginClick(view);
    }
}
