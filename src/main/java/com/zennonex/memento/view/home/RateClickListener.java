/*
 * Routes a dialog press to HomeActivity.onRateClick, which opens the market and stores the current
 * time. The rating prompt uses it as its confirm action.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;

final class RateClickListener implements SystemDialog.SystemClickListener {
    private final HomeActivity activity;

    private RateClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static SystemDialog.SystemClickListener create(HomeActivity activity) {
        return new RateClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onRateClick(view);
    }
}
