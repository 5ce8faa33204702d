/*
 * Confirm-button listener that captures a SystemFontActivity and a Font when created through
 * create, and on click hands that font to the activity's openPreview.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Font;


final class SystemFontClickListener2 implements ConfirmDialog.ConfirmClickListener {
    private final SystemFontActivity activity;
    private final Font font;

    private SystemFontClickListener2(SystemFontActivity systemFontActivity, Font font) {
        this.activity = systemFontActivity;
        this.font = font;
    }

    public static ConfirmDialog.ConfirmClickListener create(SystemFontActivity in, Font font) {
        return new SystemFontClickListener2(in, font);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on alongside the font captured at creation.
        this.activity.openPreview(this.font, view);
    }
}
