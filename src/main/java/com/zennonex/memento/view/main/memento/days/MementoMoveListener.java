/*
 * Receives a CategoryDialog selection and forwards both mementos, in the same order, to
 * DayFragment.moveDayToMemento. It holds only the fragment, so both mementos come entirely from
 * the dialog.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.category.CategoryDialog;

final class MementoMoveListener implements CategoryDialog.OnSelectListener {

    private final DayFragment fragment;

    private MementoMoveListener(DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(Memento memento, Memento target) {
        fragment.moveDayToMemento(memento, target);
    }

    public static CategoryDialog.OnSelectListener create(DayFragment fragment) {
        return new MementoMoveListener(fragment);
    }
}
