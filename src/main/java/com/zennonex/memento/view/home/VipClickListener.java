/*
 * Routes a dialog press to HomeActivity.onVipClick, which opens the VIP upgrade screen and sets
 * the home flag. The migration prompt in initViews uses it as its confirm action.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;

final class VipClickListener implements SystemDialog.SystemClickListener {
    private final HomeActivity activity;

    private VipClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static SystemDialog.SystemClickListener create(HomeActivity activity) {
        return new VipClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onVipClick(view);
    }
}
