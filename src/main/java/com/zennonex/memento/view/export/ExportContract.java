/*
 * Pairs the export presenter with its view: the presenter exposes init, and the view receives a
 * summary string and a list of PDF records, both delivered by ExportPresenter on the main thread.
 */
package com.zennonex.memento.view.export;

import com.zennonex.memento.model.PDF;
import com.zennonex.memento.view.BasePresenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface ExportContract {
    interface Presenter extends BasePresenter {
        void init();
    }

    interface View2 extends PresenterView<Presenter> {
        void showSavePath(String savePath);

        void showPdfList(List<PDF> list);
    }
}
