/*
 * Keeps only the row's itemView captured when the dialog was built and, on confirm, passes it with
 * the clicked view to the static SystemFontActivity$2.openVipPage; it needs no font or position.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;


/**
 * Confirm listener of the VIP font dialog: opens the VIP page from the row's view.
 */
final class SystemFontViewClickListener implements ConfirmDialog.ConfirmClickListener {
    private final View itemView;

    private SystemFontViewClickListener(View itemView) {
        this.itemView = itemView;
    }

    public static ConfirmDialog.ConfirmClickListener create(View itemView) {
        return new SystemFontViewClickListener(itemView);
    }

    @Override
    public void onClick(View view) {
        SystemFontActivity$2.openVipPage(this.itemView, view);
    }
}
