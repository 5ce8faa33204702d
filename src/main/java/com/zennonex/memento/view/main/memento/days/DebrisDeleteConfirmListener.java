/*
 * Binds one Debris to a confirm-dialog click. When the user confirms, it calls
 * DayFragment.restoreDebris with that debris and the clicked view. Because the debris is fixed at
 * creation, each debris needs its own listener instance.
 */
package com.zennonex.memento.view.main.memento.days;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Debris;

final class DebrisDeleteConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final DayFragment fragment;
    private final Debris debris;

    private DebrisDeleteConfirmListener(DayFragment fragment, Debris debris) {
        this.fragment = fragment;
        this.debris = debris;
    }

    @Override
    public void onClick(final View v) {
        fragment.restoreDebris(debris, v);
    }

    public static ConfirmDialog.ConfirmClickListener create(DayFragment fragment, Debris debris) {
        return new DebrisDeleteConfirmListener(fragment, debris);
    }
}
