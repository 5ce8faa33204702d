/*
 * Forwards a memento choice from the category dialog to the past-file fragment, which is asked to
 * confirm the move.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.category.CategoryDialog;

final class CategoryChangeListener implements CategoryDialog.OnSelectListener {

    private final PastFileFragment fragment;

    private CategoryChangeListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static CategoryDialog.OnSelectListener create(PastFileFragment fragment) {
        return new CategoryChangeListener(fragment);
    }

    @Override
    public void onSelected(Memento from, Memento to) {
        // Both the source and target memento are passed on unchanged, so the fragment decides what
        // to confirm.
        fragment.confirmMoveToMemento(from, to);
    }
}
