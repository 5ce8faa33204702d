/*
 * Confirm-button listener for the VIP prompt shown when no more media can be added. Tapping
 * confirm calls MediaFragment.openVip, which starts VIPActivity from the fragment's activity.
 */
package com.zennonex.memento.view.write.media;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class MediaFragmentOpenListener implements ConfirmDialog.ConfirmClickListener  {

    private final MediaFragment fragment;

    private MediaFragmentOpenListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(MediaFragment fragment) {
        return new MediaFragmentOpenListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.openVip(v);
    }
}
