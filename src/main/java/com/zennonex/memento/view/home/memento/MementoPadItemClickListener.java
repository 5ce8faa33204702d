/*
 * Turns a confirm-dialog click into the pad fragment's onClearConfirmed, passing the memento and
 * position captured in create and the dialog's parent view.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoPadItemClickListener implements ConfirmDialog.ConfirmClickListener {

    private final MementoHomePadFragment fragment;
    private final Memento memento;
    /**
     * Fixed at construction; the fragment receives this index even if the list has shifted by the
     * time of the click.
     */
    private final int position;

    private MementoPadItemClickListener(MementoHomePadFragment fragment, Memento memento, int position) {
        this.fragment = fragment;
        this.memento = memento;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(MementoHomePadFragment fragment, Memento memento, int position) {
        return new MementoPadItemClickListener(fragment, memento, position);
    }

    @Override
    public void onClick(View parentView) {
        fragment.onClearConfirmed(memento, position, parentView);
    }
}
