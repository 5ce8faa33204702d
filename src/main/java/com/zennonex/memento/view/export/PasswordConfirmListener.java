/*
 * Captures an ExportActivity and the memento given at creation. On confirm, it passes that
 * memento, the clicked view and the typed password to activity.verifyMementoPassword, so each
 * listener instance is tied to a single memento.
 */
package com.zennonex.memento.view.export;

import android.view.View;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.memento.ConfirmPasswordDialog;

final class PasswordConfirmListener implements ConfirmPasswordDialog.OnConfirmListener {
    private final ExportActivity activity;
    private final Memento memento;

    private PasswordConfirmListener(ExportActivity activity, Memento memento) {
        this.activity = activity;
        this.memento = memento;
    }

    public static ConfirmPasswordDialog.OnConfirmListener create(ExportActivity activity, Memento memento) {
        return new PasswordConfirmListener(activity, memento);
    }

    @Override
    public void onClick(View view, String password) {
        activity.verifyMementoPassword(memento, view, password);
    }
}
