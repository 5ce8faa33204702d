/*
 * Provides one shared SystemDialog click listener that passes every clicked view to the static
 * HomeActivity.ignoreClick; the single eagerly built instance is returned by every getInstance
 * call.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;

final class HomeSingletonClickListener implements SystemDialog.SystemClickListener {

    private static final HomeSingletonClickListener INSTANCE = new HomeSingletonClickListener();

    private HomeSingletonClickListener() {
    }

    public static SystemDialog.SystemClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(final View view) {
        HomeActivity.ignoreClick(view);
    }
}
