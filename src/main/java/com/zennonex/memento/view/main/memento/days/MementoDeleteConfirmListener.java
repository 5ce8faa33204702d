/*
 * Binds a Memento to a confirm-dialog click. On confirm it calls DayFragment.doMoveDebris with
 * that memento and the clicked view. The memento is fixed when the listener is built, so each
 * target needs its own instance.
 */
package com.zennonex.memento.view.main.memento.days;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoDeleteConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final DayFragment fragment;
    private final Memento memento;

    private MementoDeleteConfirmListener(DayFragment fragment, Memento memento) {
        this.fragment = fragment;
        this.memento = memento;
    }

    @Override
    public void onClick(final View v) {
        fragment.doMoveDebris(memento, v);
    }

    public static ConfirmDialog.ConfirmClickListener create(DayFragment fragment, Memento memento) {
        return new MementoDeleteConfirmListener(fragment, memento);
    }
}
