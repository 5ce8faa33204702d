/*
 * Turns a confirm-dialog click into fragment.onClearAgainConfirmed, passing the memento and
 * position fixed at creation plus the dialog's parent view.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoHomeRemoveListener implements ConfirmDialog.ConfirmClickListener {

    private final MementoHomeFragment fragment;
    private final Memento memento;
    /**
     * Copied when the listener is built; a reorder before the user confirms leaves this value at
     * the old index.
     */
    private final int position;

    private MementoHomeRemoveListener(MementoHomeFragment fragment, Memento memento, int position) {
        this.fragment = fragment;
        this.memento = memento;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(MementoHomeFragment fragment, Memento memento, int position) {
        return new MementoHomeRemoveListener(fragment, memento, position);
    }

    @Override
    public void onClick(View parentView) {
        fragment.onClearAgainConfirmed(memento, position, parentView);
    }
}
