/*
 * Confirm-dialog listener that forwards the clicked view to
 * PagePastFileDetailActivity.refreshPage. It holds only the activity, and because the constructor
 * is private it is built only through create.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PageConfirmCallback implements ConfirmDialog.ConfirmClickListener {
    private final PagePastFileDetailActivity activity;

    private PageConfirmCallback(PagePastFileDetailActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(PagePastFileDetailActivity activity) {
        return new PageConfirmCallback(activity);
    }

    @Override
    public void onClick(View v) {
        activity.refreshPage(v);
    }
}
