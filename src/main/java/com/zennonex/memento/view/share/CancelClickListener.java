/*
 * Turns a ShareDialog into a click listener: each click goes to the dialog's onCancelClick with
 * the clicked view, and instances come only from create.
 */
package com.zennonex.memento.view.share;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private final ShareDialog dialog;

    private CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ShareDialog dialog) {
        return new CancelClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onCancelClick(view);
    }
}
