/*
 * Adapts a confirm-dialog click into a call on the fragment: the factory wraps the given fragment,
 * and each click forwards the clicked view to that fragment's background preview method.
 */
package com.zennonex.memento.view.home.data;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class UserDataClickListener implements  ConfirmDialog.ConfirmClickListener{

    private final UserDataFragment fragment;

    private UserDataClickListener(UserDataFragment fragment){
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(final UserDataFragment fragment){
        return new UserDataClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.previewBackground(v);
    }
}
