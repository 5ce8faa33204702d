/*
 * Turns a ConfirmPasswordDialog confirmation into fragment.verifyPasswordForClear, passing the
 * memento and position captured in create along with the dialog's view and the entered string.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.model.Memento;

final class MementoPadPasswordListener implements ConfirmPasswordDialog.OnConfirmListener {

    private final MementoHomePadFragment fragment;
    private final Memento memento;
    private final int position;

    private MementoPadPasswordListener(MementoHomePadFragment fragment, Memento memento, int position) {
        this.fragment = fragment;
        this.memento = memento;
        this.position = position;
    }

    public static ConfirmPasswordDialog.OnConfirmListener create(MementoHomePadFragment fragment, Memento memento, int position) {
        return new MementoPadPasswordListener(fragment, memento, position);
    }

    /**
     * The string parameter is named richEditor, but it goes to the fragment exactly where
     * verifyPasswordForClear expects the text to check.
     */
    @Override
    public void onClick(View view, String richEditor) {
        fragment.verifyPasswordForClear(memento, position, view, richEditor);
    }
}
