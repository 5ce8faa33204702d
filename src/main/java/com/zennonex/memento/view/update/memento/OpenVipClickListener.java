/*
 * Adapts the confirm dialog's sure-button click to UpdateMementoActivity$1.openVip, passing the
 * clicked view along. The private constructor leaves create as the only way to build one.
 */
package com.zennonex.memento.view.update.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class OpenVipClickListener implements ConfirmDialog.ConfirmClickListener {

    private final UpdateMementoActivity$1 passwordListener;

    private OpenVipClickListener(UpdateMementoActivity$1 listener) {
        passwordListener = listener;
    }

    public static ConfirmDialog.ConfirmClickListener create(UpdateMementoActivity$1 listener) {
        return new OpenVipClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        passwordListener.openVip(view);
    }
}
