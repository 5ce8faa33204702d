/*
 * One shared listener whose click forwards to VIPUpgradeActivity.noOpClick, an empty method. The
 * dialog shown for event 11 uses it as its sure action.
 */
package com.zennonex.memento.view.vip.upgrade;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class NoOpClickListener implements ConfirmDialog.ConfirmClickListener {
    private static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    public static ConfirmDialog.ConfirmClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        VIPUpgradeActivity.noOpClick(view);
    }
}
