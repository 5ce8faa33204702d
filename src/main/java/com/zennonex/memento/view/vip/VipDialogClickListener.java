/*
 * A stateless singleton ConfirmDialog listener that forwards every click to
 * VIPActivity.onNoOpClickB. It keeps no fields, so one shared INSTANCE serves every dialog.
 */
package com.zennonex.memento.view.vip;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class VipDialogClickListener implements ConfirmDialog.ConfirmClickListener {
    private static final VipDialogClickListener INSTANCE = new VipDialogClickListener();

    private VipDialogClickListener() {
    }

    public static ConfirmDialog.ConfirmClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        VIPActivity.onNoOpClickB(view);
    }
}
