/*
 * Confirm-dialog listener that holds one fragment and, when the sure button is clicked, calls its
 * clearAllConfirmed. The fragment's clearAll installs it, so the list is wiped only after the user
 * confirms.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ClearAllListener implements ConfirmDialog.ConfirmClickListener {

    private final DustbinPastFileFragment fragment;

    private ClearAllListener(DustbinPastFileFragment fragment) {

        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(DustbinPastFileFragment fragment) {
        return new ClearAllListener(fragment);
    }

    @Override
    public void onClick(View clickView) {
        fragment.clearAllConfirmed(clickView);
    }
}
