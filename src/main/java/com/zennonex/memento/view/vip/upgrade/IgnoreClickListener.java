/*
 * One shared listener that forwards clicks to VIPUpgradeActivity.ignoreClick, an empty method. The
 * dialog shown for event 10 uses it as its sure action.
 */
package com.zennonex.memento.view.vip.upgrade;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class IgnoreClickListener implements ConfirmDialog.ConfirmClickListener {
    /**
     * Holds no state, so one instance serves every dialog.
     */
    private static final IgnoreClickListener INSTANCE = new IgnoreClickListener();

    private IgnoreClickListener() {
    }

    public static ConfirmDialog.ConfirmClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        VIPUpgradeActivity.ignoreClick(view);
    }
}
