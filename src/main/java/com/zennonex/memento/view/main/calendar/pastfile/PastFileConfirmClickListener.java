/*
 * Forwards the confirm tap of a ConfirmDialog to the past-file screen: the listener holds its
 * CalendarPastFileActivity and calls openVipForever on it with the clicked view.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PastFileConfirmClickListener implements ConfirmDialog.ConfirmClickListener {

    private final CalendarPastFileActivity activity;

    private PastFileConfirmClickListener(CalendarPastFileActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(CalendarPastFileActivity activity) {
        return new PastFileConfirmClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.openVipForever(v);
    }
}
