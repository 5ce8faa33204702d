package com.zennonex.memento.view.dustbin.pastfile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * Confirm-button handler for recovering all past files; it only forwards the click to the fragment,
 * which owns the actual work.
 */
final class PastFileClearListener implements ConfirmDialog.ConfirmClickListener {

    private final DustbinPastFileFragment fragment;

    private PastFileClearListener(DustbinPastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(DustbinPastFileFragment fragment) {
        return new PastFileClearListener(fragment);
    }

    /**
     * The clicked view is passed through unchanged so the fragment receives the same arguments the
     * dialog supplied.
     */
    @Override
    public void onClick(View v) {
        fragment.recoverAllConfirmed(v);
    }
}
