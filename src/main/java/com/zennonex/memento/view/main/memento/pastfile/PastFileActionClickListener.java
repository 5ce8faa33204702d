/*
 * Confirm-dialog listener with no state of its own. A confirming click tells the fragment to
 * delete its current selection.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PastFileActionClickListener implements ConfirmDialog.ConfirmClickListener {

    private final PastFileFragment fragment;

    private PastFileActionClickListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(PastFileFragment fragment) {
        return new PastFileActionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The listener has no record of what is selected; the fragment decides which items are
        // deleted.
        fragment.deleteSelected(view);
    }
}
