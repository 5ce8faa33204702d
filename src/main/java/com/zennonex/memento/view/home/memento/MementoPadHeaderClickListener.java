/*
 * Forwards a confirm-dialog click to the pad fragment's write-memento handler, passing the clicked
 * view. The constructor is private, so create is the only way to get one.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MementoPadHeaderClickListener implements ConfirmDialog.ConfirmClickListener{

    private final MementoHomePadFragment fragment;

    private MementoPadHeaderClickListener(MementoHomePadFragment fragment){
        this.fragment = fragment;
    }
    public  static ConfirmDialog.ConfirmClickListener create(final MementoHomePadFragment fragment){
        return new MementoPadHeaderClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onWriteMemento(v);
    }
}
