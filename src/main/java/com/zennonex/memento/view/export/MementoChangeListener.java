/*
 * Forwards each memento chosen in CategoryDialog, with the one chosen before it, to
 * ExportActivity.onMementoSelected, which either applies the choice or asks for a password.
 */
package com.zennonex.memento.view.export;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.category.CategoryDialog;

final class MementoChangeListener implements CategoryDialog.OnSelectListener {

    private final ExportActivity activity;

    private MementoChangeListener(ExportActivity activity) {
        this.activity = activity;
    }

    public static CategoryDialog.OnSelectListener create(ExportActivity activity) {
        return new MementoChangeListener(activity);
    }

    /**
     * Both arguments are passed on unchanged; only current is read by onMementoSelected.
     */
    @Override
    public void onSelected(Memento previous, Memento current) { 
        this.activity.onMementoSelected(previous, current);
    }

}
