/*
 * Confirm-dialog listener that holds one fragment and one PastFile and passes both to the
 * fragment's recoverFile on click. The fragment installs it as the sure action of its delete
 * confirmation, so the click ends in the presenter purging the file.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PastFile;

final class RecoverFileListener implements ConfirmDialog.ConfirmClickListener {

    private final DustbinPastFileFragment fragment;
    private final PastFile file;

    private RecoverFileListener(DustbinPastFileFragment fragment, PastFile file) {

        this.fragment = fragment;
        this.file = file;
    }

    public static ConfirmDialog.ConfirmClickListener create(DustbinPastFileFragment fragment, PastFile file) {
        return new RecoverFileListener(fragment, file);
    }

    @Override
    public void onClick(View clickView) {
        fragment.recoverFile(file, clickView);
    }
}
