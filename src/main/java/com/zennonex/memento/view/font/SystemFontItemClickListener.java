/*
 * Holds the row's position and font captured when the switch dialog was built and, on confirm,
 * passes them with the clicked view to switchFont of the SystemFontActivity$2 it was created with.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Font;


/**
 * Confirm listener of the switch dialog: makes the font of that row the app font.
 */
final class SystemFontItemClickListener implements ConfirmDialog.ConfirmClickListener {
    private final SystemFontActivity$2 listener;
    private final int position;
    private final Font font;

    private SystemFontItemClickListener(SystemFontActivity$2 listener, int position, Font font) {
        this.listener = listener;
        this.position = position;
        this.font = font;
    }

    /**
     * The arguments come in position, font order, which is the reverse of the download listener's,
     * and they are forwarded in that same order.
     */
    public static ConfirmDialog.ConfirmClickListener create(SystemFontActivity$2 in, int position, Font font) {
        return new SystemFontItemClickListener(in, position, font);
    }

    @Override
    public void onClick(View view) {
        this.listener.switchFont(this.position, this.font, view);
    }
}
