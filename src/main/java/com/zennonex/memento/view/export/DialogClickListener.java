/*
 * Connects a ConfirmDialog confirm click to ExportActivity.startExport and passes the clicked view
 * along; each instance is tied to one activity through the create factory, which returns only the
 * ConfirmClickListener interface.
 */
package com.zennonex.memento.view.export;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class DialogClickListener implements ConfirmDialog.ConfirmClickListener {
    private final ExportActivity activity;

    private DialogClickListener(ExportActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(ExportActivity activity) {
        return new DialogClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.startExport(view);
    }
}
