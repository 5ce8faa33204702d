/*
 * Forwards a confirm-dialog click to the pad fragment's VIP click handler with the clicked view.
 * Each create call gives a new instance tied to the fragment it was given.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MementoPadClickListener implements ConfirmDialog.ConfirmClickListener{

    private final MementoHomePadFragment fragment;

    private MementoPadClickListener(MementoHomePadFragment fragment){
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(final MementoHomePadFragment fragment){
        return new MementoPadClickListener(fragment);
    }
    @Override
    public void onClick(View v) {
        fragment.onVipClick(v);
    }
}
