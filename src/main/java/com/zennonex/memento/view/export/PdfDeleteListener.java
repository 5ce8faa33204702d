/*
 * Holds the PDF and its list position, both captured when the listener is created. On confirmation
 * it calls activity.deletePdf with them and the clicked view. The position is not read again at
 * click time, so it must still match the PDF's row when the user confirms.
 */
package com.zennonex.memento.view.export;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PDF;

final class PdfDeleteListener implements ConfirmDialog.ConfirmClickListener {
    private final ExportActivity activity;
    private final PDF pdf;
    private final int position;

    private PdfDeleteListener(ExportActivity activity, PDF pdf, int position) {
        this.activity = activity;
        this.pdf = pdf;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(ExportActivity activity, PDF pdf, int position) {
        return new PdfDeleteListener(activity, pdf, position);
    }

    @Override
    public void onClick(View view) {
        activity.deletePdf(pdf, position, view);
    }
}
