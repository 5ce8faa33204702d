/*
 * Turns a confirm-dialog click into fragment.onClearConfirmed, passing the memento and position
 * captured in create together with the dialog's parent view.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoHomeItemClickListener implements ConfirmDialog.ConfirmClickListener {

    private final MementoHomeFragment fragment;
    private final Memento memento;
    /**
     * Copied when the listener is built, so it is the index at dialog creation; a list change
     * before the click does not update it.
     */
    private final int position;

    private MementoHomeItemClickListener(MementoHomeFragment fragment, Memento memento, int position) {
        this.fragment = fragment;
        this.memento = memento;
        this.position = position;
    }

    public static ConfirmDialog.ConfirmClickListener create(MementoHomeFragment fragment, Memento memento, int position) {
        return new MementoHomeItemClickListener(fragment, memento, position);
    }

    @Override
    public void onClick(View parentView) {
        fragment.onClearConfirmed(memento, position, parentView);
    }
}
