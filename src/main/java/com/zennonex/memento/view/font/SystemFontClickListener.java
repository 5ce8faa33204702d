/*
 * Holds the row's font and position captured when the download dialog was built and, on confirm,
 * hands them with the clicked view to startDownload of the SystemFontActivity$1 it was created
 * with.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Font;


/**
 * Confirm listener of the download dialog: starts the download of the font of that row.
 */
final class SystemFontClickListener implements ConfirmDialog.ConfirmClickListener {
    private final SystemFontActivity$1 listener;
    private final Font font;
    private final int position;

    private SystemFontClickListener(SystemFontActivity$1 listener, Font font, int position) {
        this.listener = listener;
        this.font = font;
        this.position = position;
    }

    /**
     * Returns the dialog's interface type, and each call makes a new listener, so every dialog
     * keeps its own row's font and position.
     */
    public static ConfirmDialog.ConfirmClickListener create(SystemFontActivity$1 in, Font font, int position) {
        return new SystemFontClickListener(in, font, position);
    }

    @Override
    public void onClick(View view) {
        this.listener.startDownload(this.font, this.position, view);
    }
}
