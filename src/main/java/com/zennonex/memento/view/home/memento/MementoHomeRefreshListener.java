/*
 * Turns a confirm-dialog click into fragment.onLoginClick with the dialog's parent view; the
 * listener carries no other state, and create is its only way in.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MementoHomeRefreshListener implements ConfirmDialog.ConfirmClickListener {

    private final MementoHomeFragment fragment;

    private MementoHomeRefreshListener(MementoHomeFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(MementoHomeFragment fragment) {
        return new MementoHomeRefreshListener(fragment);
    }

    @Override
    public void onClick(View parentView) {
        fragment.onLoginClick(parentView);
    }
}
