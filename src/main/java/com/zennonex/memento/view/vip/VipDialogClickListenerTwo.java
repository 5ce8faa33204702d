/*
 * A singleton ConfirmDialog listener that forwards every click, with its view, to the static
 * VIPActivityV2.onDialogClickTwo. It keeps no state, so one shared instance can serve any dialog.
 */
package com.zennonex.memento.view.vip;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * 将对话框点击事件转交给 VIPActivityV2 处理
 */
final class VipDialogClickListenerTwo implements ConfirmDialog.ConfirmClickListener {

    private static final VipDialogClickListenerTwo INSTANCE = new VipDialogClickListenerTwo();

    private VipDialogClickListenerTwo() {
    }

    public static ConfirmDialog.ConfirmClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        VIPActivityV2.onDialogClickTwo(v);
    }
}
