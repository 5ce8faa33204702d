/*
 * Carries a memento into a password dialog's confirm callback. On confirm, the fragment's
 * update-password handler receives the memento bound at create time, the clicked view and the
 * entered text.
 */
package com.zennonex.memento.view.home.memento;

import android.view.View;

import com.zennonex.memento.model.Memento;

final class MementoPasswordCheckListener implements ConfirmPasswordDialog.OnConfirmListener {

    private final MementoHomeFragment fragment;
    private final Memento memento;

    private MementoPasswordCheckListener(MementoHomeFragment fragment,Memento memento){
        this.fragment = fragment;
        this.memento = memento;
    }

    public static ConfirmPasswordDialog.OnConfirmListener create(final MementoHomeFragment fragment, Memento memento){
        return new MementoPasswordCheckListener(fragment,memento);
    }

    @Override
    public void onClick(View v, String s) {
        // The text arrives trimmed and non-empty, because ConfirmPasswordDialog calls its confirm
        // listener only in that case.
        fragment.onUpdatePasswordConfirmed(memento,v,s);
    }
}
