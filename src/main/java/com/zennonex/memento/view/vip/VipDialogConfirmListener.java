/*
 * A stateless singleton ConfirmDialog listener that forwards every click to
 * VIPActivity.onNoOpClickA. It holds no state, so every dialog can share the single INSTANCE.
 */
package com.zennonex.memento.view.vip;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class VipDialogConfirmListener implements ConfirmDialog.ConfirmClickListener {
    private static final VipDialogConfirmListener INSTANCE = new VipDialogConfirmListener();

    private VipDialogConfirmListener() {
    }

    public static ConfirmDialog.ConfirmClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        VIPActivity.onNoOpClickA(view);
    }
}
