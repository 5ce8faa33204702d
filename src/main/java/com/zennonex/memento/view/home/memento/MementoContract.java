/*
 * Declares the two sides of the memento list screen: a view that renders lists and loading state,
 * and a presenter that the view is tied to through PresenterView.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

public interface MementoContract {
    interface View2 extends PresenterView<Presenter> {
        void showMementos(List<Memento> mementos);
        void showLoading();
        void refreshComplete();
    }

    /**
     * Extends the project's base Presenter by its full name, because the nested name Presenter
     * hides it inside this interface.
     */
    interface Presenter extends com.zennonex.memento.view.Presenter {
        void syncThenRefresh();
        boolean isLoggedIn();
        void loadMementos();
        void deleteMemento(Memento memento);
        void mergeMemento(Memento one, Memento other);
        void startSync();
    }
}
