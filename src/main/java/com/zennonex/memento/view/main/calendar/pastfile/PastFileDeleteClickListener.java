/*
 * Forwards the confirm tap of a ConfirmDialog to the past-file screen's moveFile. The Memento and
 * list position are captured when the dialog is built, so onClick acts on that row even if the
 * user taps much later.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class PastFileDeleteClickListener implements ConfirmDialog.ConfirmClickListener {

    private final CalendarPastFileActivity activity;

    private final int position;
    private final Memento memento;

    private PastFileDeleteClickListener(CalendarPastFileActivity activity, Memento memento,int position) {
        this.activity = activity;
        this.memento = memento;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(CalendarPastFileActivity activity,Memento memento,int position) {
        return new PastFileDeleteClickListener(activity,memento,position);
    }

    @Override
    public void onClick(View v) {
        activity.moveFile(memento,position,v);
    }
}
