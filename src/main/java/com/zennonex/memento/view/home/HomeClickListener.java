/*
 * Adapts a HomeActivity to the SystemDialog click callback, forwarding each click, with its view,
 * to the activity's onExitClick.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;

final class HomeClickListener implements SystemDialog.SystemClickListener {

    private final HomeActivity activity;

    private HomeClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this factory is the only way in; each call builds a new
     * listener bound to the given activity.
     */
    public static SystemDialog.SystemClickListener create(final HomeActivity activity) {
        return new HomeClickListener(activity);
    }

    @Override
    public void onClick(final View view) {
        activity.onExitClick(view);
    }
}
