/*
 * Adapts a dialog's confirm button to HomeActivity.onAfficheAction. It carries the announcement
 * that the dialog displayed, so the activity can act on that exact announcement.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;
import com.zennonex.memento.model.Affiche;

final class AfficheActionListener implements SystemDialog.SystemClickListener {
    private final Affiche affiche;
    private final HomeActivity activity;

    private AfficheActionListener(HomeActivity activity, Affiche affiche) {
        this.activity = activity;
        this.affiche = affiche;
    }

    /**
     * A new instance is made for each dialog because each one holds its own activity and
     * announcement pair.
     */
    public static SystemDialog.SystemClickListener create(HomeActivity activity, Affiche affiche) {
        return new AfficheActionListener(activity, affiche);
    }

    @Override
    public void onClick(View view) {
        activity.onAfficheAction(affiche, view);
    }
}
