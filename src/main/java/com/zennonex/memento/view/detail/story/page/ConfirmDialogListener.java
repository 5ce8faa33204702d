/*
 * Adapts ConfirmDialog's confirm callback to the detail activity: each confirm click is passed,
 * with its view, to the activity's onSettingsClick. Instances come only from create, since the
 * constructor is private.
 */
package com.zennonex.memento.view.detail.story.page;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ConfirmDialogListener implements ConfirmDialog.ConfirmClickListener {
    private final PageStoryDetailActivity activity;

    private ConfirmDialogListener(final PageStoryDetailActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(final PageStoryDetailActivity activity) {
        return new ConfirmDialogListener(activity);
    }

    @Override
    public void onClick(final View view) {
        this.activity.onSettingsClick(view);
    }
}
