/*
 * Sends the confirm click of a ConfirmDialog to PastFileFragment.openLogin, passing along the
 * clicked view; the fragment is the one given to create.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class FragmentConfirmListener implements ConfirmDialog.ConfirmClickListener {
    private final PastFileFragment fragment;

    private FragmentConfirmListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment) {
        return new FragmentConfirmListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.openLogin(view);
    }
}
