/*
 * Confirm-button handler for clearing the whole story dustbin. It holds the fragment it was
 * created for and, on click, calls clearAllStories with the clicked view, leaving all the work to
 * that fragment.
 */
package com.zennonex.memento.view.dustbin.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ClearAllStoryListener implements ConfirmDialog.ConfirmClickListener {

    private final DustbinStoryFragment fragment;

    private ClearAllStoryListener(DustbinStoryFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(DustbinStoryFragment fragment) {
        return new ClearAllStoryListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.clearAllStories(v);
    }
}
