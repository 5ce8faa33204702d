/*
 * Turns a confirm-dialog click into MementoHomePadFragment.clearMemento, passing the memento and
 * position captured in create and the dialog's parent view.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoPadConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final MementoHomePadFragment fragment;
    private final Memento memento;
    /**
     * Copied when the listener is built, so it reflects the list index at the moment the dialog
     * was created.
     */
    private final int position;

    private MementoPadConfirmListener(MementoHomePadFragment fragment, Memento memento, int position) {
        this.fragment = fragment;
        this.memento = memento;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(MementoHomePadFragment fragment, Memento memento, int position) {
        return new MementoPadConfirmListener(fragment, memento, position);
    }

    @Override
    public void onClick(View parentView) {
        fragment.clearMemento(memento, position, parentView);
    }
}
