/*
 * Confirm-button listener that holds a view captured at creation.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;


final class FontFragmentClickListener2 implements ConfirmDialog.ConfirmClickListener {
    private final View view;

    private FontFragmentClickListener2(View view) {
        this.view = view;
    }

    public static ConfirmDialog.ConfirmClickListener create(View view) {
        return new FontFragmentClickListener2(view);
    }

    @Override
    public void onClick(View view) {
        // Passes the captured view first and the clicked view second to
        // FontFragment.openVipPrompt.
        FontFragment.openVipPrompt(this.view, view);
    }
}
