/*
 * Binds a memento and its list position to a password dialog's confirm callback. The fragment's
 * password-confirmed handler then receives both, along with the clicked view and the entered
 * password.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.model.Memento;

final class MementoPasswordOpenListener implements ConfirmPasswordDialog.OnConfirmListener {

    private final MementoHomeFragment fragment;
    private final Memento memento;
    private final int position;

    private MementoPasswordOpenListener(MementoHomeFragment fragment, Memento memento, int position){
        this.fragment = fragment;
        this.memento = memento;
        // The position is captured when create is called. If the list changes before the user
        // confirms, it may no longer point at this memento.
        this.position = position;
    }
    public static ConfirmPasswordDialog.OnConfirmListener create(final MementoHomeFragment fragment, Memento memento, int position){
        return new MementoPasswordOpenListener(fragment,memento,position);
    }

    @Override
    public void onClick(View v, String s) {
        fragment.onPasswordComfired(memento,position,v,s);
    }
}
