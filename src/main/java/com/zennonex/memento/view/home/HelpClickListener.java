/*
 * Routes a dialog button press to HomeActivity.onHelpClick, which opens the help screen. The help
 * prompt in initViews uses it as its confirm action.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;

final class HelpClickListener implements SystemDialog.SystemClickListener {
    private final HomeActivity activity;

    private HelpClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static SystemDialog.SystemClickListener create(HomeActivity activity) {
        return new HelpClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onHelpClick(view);
    }
}
