/*
 * Forwards the confirm button of a ConfirmDialog to PastFileFragment.deleteSelected, passing along
 * the clicked view.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class FragmentClickListener implements ConfirmDialog.ConfirmClickListener {
    private final PastFileFragment fragment;

    private FragmentClickListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment) {
        return new FragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Runs on each confirm click, always on the fragment fixed at creation, so one listener
        // cannot act on another fragment.
        fragment.deleteSelected(view);
    }
}
