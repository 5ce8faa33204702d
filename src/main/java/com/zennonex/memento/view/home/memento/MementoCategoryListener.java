/*
 * Forwards a category dialog's selection to the fragment unchanged and keeps the order of the two
 * mementos: target first, source second. Instances come only from create, because the constructor
 * is private.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.category.CategoryDialog;

final class MementoCategoryListener implements CategoryDialog.OnSelectListener {

    private final MementoHomeFragment fragment;

    private MementoCategoryListener(MementoHomeFragment fragment){
        this.fragment = fragment;
    }
    public static CategoryDialog.OnSelectListener create(final MementoHomeFragment fragment){
        return new MementoCategoryListener(fragment);
    }

    @Override
    public void onSelected(Memento toMento, Memento fromMemento) {
        fragment.onCategorySelected(toMento,fromMemento);
    }
}
