/*
 * A stateless, eagerly created singleton confirm-click listener that forwards each clicked view to
 * the static ExportActivity.onClearPrivacyDialogClick.
 */
package com.zennonex.memento.view.export;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * 导出确定事件
 *
 */

final class ExportConfirmClick implements ConfirmDialog.ConfirmClickListener {

    private ExportConfirmClick(){}

    /**
     * It is built at class load, so getInstance never returns null.
     */
    private static final ExportConfirmClick instance = new ExportConfirmClick();

    public static ConfirmDialog.ConfirmClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        ExportActivity.onClearPrivacyDialogClick(v);
    }
}
