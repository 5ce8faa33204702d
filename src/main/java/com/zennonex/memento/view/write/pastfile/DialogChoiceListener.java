/*
 * Turns a SelectDialog item click into a call to the activity's onDialogChoice, passing the
 * position unchanged. The constructor is private, so instances come only from create.
 */
package com.zennonex.memento.view.write.pastfile;

import com.zennonex.memento.base.dialog.SelectDialog;

final class DialogChoiceListener implements SelectDialog.ItemClickListener {

    private final WritePastFileActivity activity;

    private DialogChoiceListener(WritePastFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.onDialogChoice(position);
    }

    public static SelectDialog.ItemClickListener create(WritePastFileActivity activity) {
        return new DialogChoiceListener(activity);
    }
}
