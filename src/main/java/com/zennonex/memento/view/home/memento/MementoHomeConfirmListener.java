/*
 * Turns a confirm-dialog click into a call to the fragment's onOpenVipConfirmed with the dialog's
 * parent view; instances come only from create because the constructor is private.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MementoHomeConfirmListener implements ConfirmDialog.ConfirmClickListener {

    /**
     * A strong reference kept for as long as the dialog holds this listener.
     */
    private final MementoHomeFragment fragment;

    private MementoHomeConfirmListener(MementoHomeFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(MementoHomeFragment fragment) {
        return new MementoHomeConfirmListener(fragment);
    }

    @Override
    public void onClick(View parentView) {
        fragment.onOpenVipConfirmed(parentView);
    }
}
