/*
 * Pairs a presenter that adds only start with a view that receives the loaded debris list and the
 * index to show.
 */
package com.zennonex.memento.view.detail.day;

import com.zennonex.memento.model.Debris;

import java.util.List;

interface DebrisListContract {

    interface Presenter extends com.zennonex.memento.view.Presenter {
        void start();
    }

    interface View extends com.zennonex.memento.view.PresenterView<Presenter> {

        /**
         * 渲染碎片列表
         */
        void showDebrisList(List<Debris> debrisList, int curShowingPosition);
    }
}
