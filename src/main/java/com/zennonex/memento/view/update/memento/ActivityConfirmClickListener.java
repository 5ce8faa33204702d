/*
 * Adapts a confirm dialog's click to the edit activity: a private constructor and a static factory
 * wrap one UpdateMementoActivity, and each onClick passes the clicked view to its openVip method.
 */
package com.zennonex.memento.view.update.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * 将确认对话框的点击转发给 UpdateMementoActivity
 */
final class ActivityConfirmClickListener implements ConfirmDialog.ConfirmClickListener {
    private final UpdateMementoActivity activity;
    private ActivityConfirmClickListener(UpdateMementoActivity activity) { this.activity = activity; }
    public static ConfirmDialog.ConfirmClickListener create(UpdateMementoActivity activity) {
        return new ActivityConfirmClickListener(activity);
    }
    @Override
    public void onClick(View view) {
        activity.openVip(view);
    }
}
