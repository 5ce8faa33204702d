/*
 * Ties one past file to a confirm-dialog button. The factory captures the fragment and the file,
 * and a confirming click asks the fragment to trash that file.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PastFile;

final class FileDeleteClickListener implements ConfirmDialog.ConfirmClickListener {

    private final PastFileFragment fragment;
    /**
     * This is fixed at creation, so each dialog acts only on the file it was built for.
     */
    private final PastFile file;

    private FileDeleteClickListener(PastFileFragment fragment, PastFile file) {
        this.fragment = fragment;
        this.file = file;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment, PastFile file) {
        return new FileDeleteClickListener(fragment, file);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed along with the file.
        fragment.trashFile(file, view);
    }
}
