/*
 * Connects a ConfirmDialog confirm click to WriteMementoActivity: the static factory is the only
 * way to build one, and onClick passes the clicked view unchanged to the activity's openVip.
 */
package com.zennonex.memento.view.write.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ConfirmClickListener implements ConfirmDialog.ConfirmClickListener {
    private final WriteMementoActivity activity;

    private ConfirmClickListener(WriteMementoActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WriteMementoActivity activity) {
        return new ConfirmClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.openVip(view);
    }
}
