/*
 * Routes one ConfirmDialog button to UserFragment.previewAvatar, which opens PreviewActivity on
 * the avatar image together with the avatar view's on-screen bounds.
 */
package com.zennonex.memento.view.home.user;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class AvatarPreviewClickListener implements ConfirmDialog.ConfirmClickListener {
    private final UserFragment fragment;

    /**
     * Private, so instances come only from create.
     */
    private AvatarPreviewClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(UserFragment fragment) {
        return new AvatarPreviewClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.previewAvatar(v);
    }
}
