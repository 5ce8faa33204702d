package com.zennonex.memento.view.sort;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

/**
 * Pairs the sort screen's view, which shows a memento list and receives the after-save call, with
 * a presenter that is initialised and loads the mementos.
 */
interface MementoSortContract {

    interface View2 extends PresenterView<Presenter> {

        void showMementos(List<Memento> mementos);

        void setTransparentStatusBar();
    }

    interface Presenter extends com.zennonex.memento.view.Presenter {

        void init();

        void loadMementos();
    }
}
