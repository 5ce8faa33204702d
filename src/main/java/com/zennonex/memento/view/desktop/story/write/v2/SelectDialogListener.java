/*
 * Forwards the index picked in a SelectDialog to WriteStoryActivity.showDeleteOrSaveDialog.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.base.dialog.SelectDialog;

final class SelectDialogListener implements SelectDialog.ItemClickListener {
    private final WriteStoryActivity activity17;

    private SelectDialogListener(WriteStoryActivity activity) {
        activity17 = activity;
    }

    public static SelectDialog.ItemClickListener create(WriteStoryActivity activity) {
        return new SelectDialogListener(activity);
    }

    @Override
    public void onItemSelected(int which) {
        // The index is passed unchanged; the activity alone maps it to a choice.
        activity17.showDeleteOrSaveDialog(which);
    }
}
