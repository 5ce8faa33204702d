/*
 * Routes one ConfirmDialog button to UserFragment.previewBackground, which opens PreviewActivity
 * on the background image together with the background view's on-screen bounds.
 */
package com.zennonex.memento.view.home.user;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class BackgroundPreviewClickListener implements ConfirmDialog.ConfirmClickListener {
    private final UserFragment fragment;

    private BackgroundPreviewClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static ConfirmDialog.ConfirmClickListener create(UserFragment fragment) {
        return new BackgroundPreviewClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.previewBackground(v);
    }
}
