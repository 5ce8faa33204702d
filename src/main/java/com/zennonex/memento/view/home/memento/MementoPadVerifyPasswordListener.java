/*
 * Turns a ConfirmPasswordDialog confirmation into fragment.verifyPasswordForEdit with the captured
 * memento, the view and the entered password. Unlike the clear variant, it carries no list
 * position.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.model.Memento;

final class MementoPadVerifyPasswordListener implements ConfirmPasswordDialog.OnConfirmListener {

    private final MementoHomePadFragment fragment;
    private final Memento memento;

    private MementoPadVerifyPasswordListener(MementoHomePadFragment fragment, Memento memento) {
        this.fragment = fragment;
        this.memento = memento;
    }

    public static ConfirmPasswordDialog.OnConfirmListener create(MementoHomePadFragment fragment, Memento memento) {
        return new MementoPadVerifyPasswordListener(fragment, memento);
    }

    @Override
    public void onClick(View view, String password) {
        fragment.verifyPasswordForEdit(memento, view, password);
    }
}
