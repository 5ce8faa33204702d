package com.zennonex.memento.view.detail.widget.page;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;


/**
 * Confirm-button callback for the permission dialog; it holds the activity and forwards the click
 * to onPageTapped, so the dialog's view is passed on unchanged.
 */
final class DeleteConfirmListener implements ConfirmDialog.ConfirmClickListener {
    private final PageStoryDetailWidgetActivity activity;

    private DeleteConfirmListener(PageStoryDetailWidgetActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(PageStoryDetailWidgetActivity activity) {
        return new DeleteConfirmListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onPageTapped(view);
    }
}
