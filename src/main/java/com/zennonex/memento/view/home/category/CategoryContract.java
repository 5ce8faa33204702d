/*
 * Pairs the category list's presenter and view: the presenter adds nothing to Presenter, and the
 * view receives mementos through showMementos.
 */
package com.zennonex.memento.view.home.category;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface CategoryContract {
    interface CategoryItem extends Presenter {

    }

    interface CategoryContractView extends PresenterView<CategoryItem> {

        void showMementos(List<Memento> data);

    }
}
