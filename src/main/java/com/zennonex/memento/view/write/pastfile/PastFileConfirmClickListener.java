/*
 * Adapts a ConfirmDialog confirm click into a call to the activity's onVipTipClick. A private
 * constructor and static factory hand out the listener only as the dialog interface type.
 */
package com.zennonex.memento.view.write.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PastFileConfirmClickListener implements ConfirmDialog.ConfirmClickListener {
    private final WritePastFileActivity activity;

    private PastFileConfirmClickListener(WritePastFileActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WritePastFileActivity activity) {
        return new PastFileConfirmClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onVipTipClick(view);
    }
}
