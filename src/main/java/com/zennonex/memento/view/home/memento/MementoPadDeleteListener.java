/*
 * Forwards a confirm-dialog click to the pad fragment's login click handler, passing the clicked
 * view. The fragment is fixed when create builds the instance.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MementoPadDeleteListener implements ConfirmDialog.ConfirmClickListener{
    private final MementoHomePadFragment fragment;

    private MementoPadDeleteListener(MementoHomePadFragment fragment){
        this.fragment = fragment;
    }

    public  static ConfirmDialog.ConfirmClickListener create(final MementoHomePadFragment fragment){
        return new MementoPadDeleteListener(fragment);
    }
    @Override
    public void onClick(View v) {
        fragment.onLoginClick(v);
    }
}
