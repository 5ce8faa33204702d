/*
 * Declares what the selector view offers the presenter: showing mementos, showing debris, and a
 * callback after a widget save. The presenter side adds nothing of its own.
 */
package com.zennonex.memento.view.desktop.selector.day;

import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;

import java.util.List;

interface SelectorContract {

    interface SelectorView extends com.zennonex.memento.view.PresenterView<Presenter> {

        void showMementos(List<Memento> mementos);

        void showDebris(List<Debris> debrisList);

        void setTransparentStatusBar();
    }

    interface Presenter extends com.zennonex.memento.view.Presenter {

    }
}
