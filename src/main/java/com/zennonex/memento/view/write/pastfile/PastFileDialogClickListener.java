/*
 * Adapts a ConfirmDialog confirm click into a call to the activity's onVipCoverClick. It has the
 * same shape as the tip listener but routes the click to the cover handler.
 */
package com.zennonex.memento.view.write.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PastFileDialogClickListener implements ConfirmDialog.ConfirmClickListener {
    private final WritePastFileActivity activity;

    private PastFileDialogClickListener(WritePastFileActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WritePastFileActivity activity) {
        return new PastFileDialogClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onVipCoverClick(view);
    }

}
