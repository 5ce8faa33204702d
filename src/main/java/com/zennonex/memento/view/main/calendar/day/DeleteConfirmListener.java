/*
 * Binds a list position to a confirm-dialog click, so confirming passes that position and the
 * clicked view to the activity's deleteDebris.
 */
package com.zennonex.memento.view.main.calendar.day;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class DeleteConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final CalendarDayActivity activity;
    private final int position;

    private DeleteConfirmListener(CalendarDayActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(CalendarDayActivity activity, int position) {
        return new DeleteConfirmListener(activity, position);
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is created, not looked up at click time.
        activity.deleteDebris(position, v);
    }
}
