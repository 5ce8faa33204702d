/*
 * Ties one memento to a confirm-dialog button. When the user confirms, the click hands that
 * memento and the clicked view to the fragment's moveToMemento.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoDeleteClickListener implements ConfirmDialog.ConfirmClickListener {

    private final PastFileFragment fragment;
    /**
     * This is captured once by the factory, so later changes to the fragment's current memento do
     * not change which memento this click uses.
     */
    private final Memento memento;

    private MementoDeleteClickListener(PastFileFragment fragment, Memento memento) {
        this.fragment = fragment;
        this.memento = memento;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment, Memento memento) {
        return new MementoDeleteClickListener(fragment, memento);
    }

    @Override
    public void onClick(View view) {
        fragment.moveToMemento(memento, view);
    }
}
