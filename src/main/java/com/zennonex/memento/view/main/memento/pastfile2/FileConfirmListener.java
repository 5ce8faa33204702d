/*
 * Binds one PastFile to a ConfirmDialog's confirm button, so that a click calls
 * PastFileFragment.deletePastFile with that file and the clicked view.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PastFile;

final class FileConfirmListener implements ConfirmDialog.ConfirmClickListener {
    private final PastFileFragment fragment;
    private final PastFile file;

    private FileConfirmListener(PastFileFragment fragment, PastFile file) {
        this.fragment = fragment;
        this.file = file;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment, PastFile file) {
        return new FileConfirmListener(fragment, file);
    }

    @Override
    public void onClick(View view) {
        // The file is fixed at creation, so the click acts on that item even if the list has
        // changed since the dialog was built.
        fragment.deletePastFile(file, view);
    }
}
