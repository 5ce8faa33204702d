/*
 * Bridges a confirm dialog to the past-file screen. The static create factory captures the
 * activity and the PastFile chosen when the dialog was built. A confirm click forwards that same
 * file, plus the clicked view, to the activity's deleteFile.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PastFile;

/**
 * A confirm dialog click listener that hands a PastFile to the activity for deletion
 */
final class DeletePastFileClickListener implements ConfirmDialog.ConfirmClickListener {

    private final CalendarPastFileActivity activity;
    private final PastFile pastFile;
    private DeletePastFileClickListener(CalendarPastFileActivity activity, PastFile pastFile){
        this.activity = activity;
        this.pastFile = pastFile;
    }

    public static ConfirmDialog.ConfirmClickListener create(CalendarPastFileActivity activity,PastFile pastFile){
        return new DeletePastFileClickListener(activity, pastFile);
    }

    @Override
    public void onClick(View view) {
        activity.deleteFile(pastFile, view);
    }
}
