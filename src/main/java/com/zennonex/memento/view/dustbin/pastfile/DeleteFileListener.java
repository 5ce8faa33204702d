/*
 * Confirm-dialog listener that holds one fragment and one PastFile and passes both to the
 * fragment's deleteFile on click. The fragment installs it as the sure action of its recover
 * confirmation, so clicking it ends in the presenter marking the file restored.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PastFile;

final class DeleteFileListener implements ConfirmDialog.ConfirmClickListener {
    private final DustbinPastFileFragment fragment;
    private final PastFile file;

    private DeleteFileListener(DustbinPastFileFragment fragment, PastFile file) {

        this.fragment = fragment;
        this.file = file;
    }

    public static ConfirmDialog.ConfirmClickListener create(DustbinPastFileFragment fragment, PastFile file) {
        return new DeleteFileListener(fragment, file);
    }

    @Override
    public void onClick(View clickView) {
        fragment.deleteFile(file, clickView);
    }
}
