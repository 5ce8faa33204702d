/*
 * Forwards a click on the delete confirmation dialog to the fragment's openVip, passing the
 * clicked view; the fragment reference is captured once through create.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class DeleteDialogListener implements ConfirmDialog.ConfirmClickListener {

    private final PastFileFragment fragment;

    private DeleteDialogListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment) {
        return new DeleteDialogListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.openVip(v);
    }
}
