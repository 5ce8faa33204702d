/*
 * Routes one ConfirmDialog button to UserFragment.onModifyDataClick, which opens UserDataActivity.
 * UserFragment wires it as the sure button of the avatar dialog.
 */
package com.zennonex.memento.view.home.user;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ModifyDataClickListener implements ConfirmDialog.ConfirmClickListener {
    private final UserFragment fragment;

    private ModifyDataClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hands back the interface type that the ConfirmDialog setters expect.
     */
    public static ConfirmDialog.ConfirmClickListener create(UserFragment fragment) {
        return new ModifyDataClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onModifyDataClick(v);
    }
}
