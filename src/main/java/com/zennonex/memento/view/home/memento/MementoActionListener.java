/*
 * Binds a fragment and two mementos to a confirm-dialog click, so that confirming later calls the
 * fragment's move handler with those same two mementos and the clicked view.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class MementoActionListener implements ConfirmDialog.ConfirmClickListener {

    private final MementoHomeFragment fragment;
    private final Memento memento;
    private final Memento memento1;

    private MementoActionListener(MementoHomeFragment fragment,Memento memento,Memento memento1){
        this.fragment = fragment;
        this.memento = memento;
        this.memento1 = memento1;
    }
    public static ConfirmDialog.ConfirmClickListener create(final MementoHomeFragment fragment, Memento memento, Memento memento1){
        return new MementoActionListener(fragment,memento,memento1);
    }
    @Override
    public void onClick(View v) {
        // The arguments pass through in constructor order: memento first, memento1 second.
        fragment.onMoveConfirmed(memento,memento1,v);
    }
}
