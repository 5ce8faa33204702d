/*
 * A single shared ConfirmDialog click listener that forwards the clicked view to the static
 * ExportActivity.onDialogCancel; it holds no activity reference, which is why one instance can be
 * reused.
 */
package com.zennonex.memento.view.export;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class DialogCancelListener implements ConfirmDialog.ConfirmClickListener {
    private static final DialogCancelListener INSTANCE = new DialogCancelListener();

    private DialogCancelListener() {
    }

    public static ConfirmDialog.ConfirmClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        ExportActivity.onDialogCancel(view);
    }
}
