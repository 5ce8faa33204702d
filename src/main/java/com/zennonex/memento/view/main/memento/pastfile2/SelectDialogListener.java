/*
 * Captures the fragment, the file and its list position when the selection dialog is built, so
 * selecting an item forwards all three with the chosen itemId to confirmDelete.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.model.PastFile;

final class SelectDialogListener implements SelectDialog.ItemClickListener {

    private final PastFileFragment fragment;
    private final PastFile file;
    private final int position;

    private SelectDialogListener(PastFileFragment fragment, PastFile file, int position) {
        this.fragment = fragment;
        this.file = file;
        this.position = position;
    }

    public static SelectDialog.ItemClickListener create(PastFileFragment fragment, PastFile file, int position) {
        return new SelectDialogListener(fragment, file, position);
    }

    @Override
    public void onItemSelected(int itemId) {
        fragment.confirmDelete(file, position, itemId);
    }
}
