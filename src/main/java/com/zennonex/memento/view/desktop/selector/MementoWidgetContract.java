/*
 * Pairs a presenter with a view for picking a memento for a desktop widget. The view gets the
 * loaded list, and is called back when a debris or story widget binding has been saved.
 */
package com.zennonex.memento.view.desktop.selector;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.BasePresenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface MementoWidgetContract {

    interface Presenter extends BasePresenter {
    }

    interface View2 extends PresenterView<Presenter> {

        void showMementos(List<Memento> mementos);

        void onDebrisWidgetBound(Memento memento);

        void onStoryWidgetBound(Memento memento);
    }
}
