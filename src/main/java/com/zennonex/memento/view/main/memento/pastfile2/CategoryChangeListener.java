/*
 * Bridges a CategoryDialog selection to the fragment: it remembers the list position given at
 * creation and, when a choice arrives, calls showMoveConfirm with that position plus the source
 * and target Memento.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.category.CategoryDialog;

final class CategoryChangeListener implements CategoryDialog.OnSelectListener {
    private final PastFileFragment fragment;
    private final int position;

    private CategoryChangeListener(PastFileFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static CategoryDialog.OnSelectListener create(PastFileFragment fragment, int position) {
        return new CategoryChangeListener(fragment, position);
    }

    @Override
    public void onSelected(Memento fromMemento, Memento toMemento) {
        fragment.showMoveConfirm(position, fromMemento, toMemento);
    }
}
