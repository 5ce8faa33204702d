/*
 * Routes a dialog button press to HomeActivity.onCloseClick, which finishes that activity. The
 * signature-check dialog uses it as its confirm action.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;

final class CloseClickListener implements SystemDialog.SystemClickListener {
    private final HomeActivity activity;

    private CloseClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static SystemDialog.SystemClickListener create(HomeActivity activity) {
        return new CloseClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onCloseClick(view);
    }
}
