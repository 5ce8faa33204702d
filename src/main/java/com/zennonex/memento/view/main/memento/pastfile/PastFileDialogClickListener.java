/*
 * Adapts a ConfirmDialog confirm click to a PastFileFragment: create binds the fragment, and each
 * click's View is passed on to the fragment's onRenewVipClick.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PastFileDialogClickListener implements ConfirmDialog.ConfirmClickListener{
    private final PastFileFragment fragment;

    private PastFileDialogClickListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment) {
        return new PastFileDialogClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onRenewVipClick(view);
    }
}
