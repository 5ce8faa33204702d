/*
 * Holds a target Memento and a list position for a ConfirmDialog; when confirm is clicked it calls
 * PastFileFragment.moveToMemento with both and the clicked view.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoConfirmListener implements ConfirmDialog.ConfirmClickListener {
    private final PastFileFragment fragment;
    private final Memento memento;
    private final int position;

    private MementoConfirmListener(PastFileFragment fragment, Memento memento, int position) {
        this.fragment = fragment;
        this.memento = memento;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment
            , Memento memento, int position) {
        return new MementoConfirmListener(fragment, memento, position);
    }

    @Override
    public void onClick(View view) {
        // Both values are captured at creation, so position refers to the list as it stood when
        // the dialog was built.
        fragment.moveToMemento(memento, position, view);
    }
}
