/*
 * Routes one ConfirmDialog button to UserFragment.onLookDataClick, which opens UserDataActivity.
 * UserFragment wires it as the sure button of the background dialog.
 */
package com.zennonex.memento.view.home.user;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class LookDataClickListener implements ConfirmDialog.ConfirmClickListener {
    /**
     * Kept for as long as the dialog holds this listener.
     */
    private final UserFragment fragment;

    private LookDataClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(UserFragment fragment) {
        return new LookDataClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onLookDataClick(v);
    }
}
