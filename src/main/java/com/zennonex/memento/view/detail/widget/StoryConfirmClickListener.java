/*
 * Confirm-button listener for ConfirmDialog that passes the clicked view on to the fragment's
 * onSettingsRequested; the factory returns only the listener interface type.
 */
package com.zennonex.memento.view.detail.widget;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class StoryConfirmClickListener implements ConfirmDialog.ConfirmClickListener {
    private final StoryDetailFragment fragment;

    private StoryConfirmClickListener(final StoryDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(final StoryDetailFragment fragment) {
        return new StoryConfirmClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSettingsRequested(view);
    }
}
