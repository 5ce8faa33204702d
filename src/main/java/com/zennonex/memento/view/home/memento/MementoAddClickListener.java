/*
 * Turns a confirm-dialog click into a call to the fragment's create-memento handler, passing the
 * clicked view. The constructor is private, so create is the only way to build one.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MementoAddClickListener implements ConfirmDialog.ConfirmClickListener {

    private final MementoHomeFragment fragment;

    private MementoAddClickListener(MementoHomeFragment fragment){
        this.fragment = fragment;
    }
    public static ConfirmDialog.ConfirmClickListener create(final MementoHomeFragment fragment){
        return new MementoAddClickListener(fragment);
    }
    @Override
    public void onClick(View v) {
        fragment.onCreateMementoConfirmed(v);
    }
}
