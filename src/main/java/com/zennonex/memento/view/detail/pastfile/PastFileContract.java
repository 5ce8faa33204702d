/*
 * Pairs the past-file detail screen with its presenter: the view shows one PastFile, and the
 * presenter initialises and loads it.
 */
package com.zennonex.memento.view.detail.pastfile;

import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface PastFileContract {
    interface PastFileView extends PresenterView<PastFilePresenter> {
        void showPastFile(PastFile file);
    }

    interface PastFilePresenter extends Presenter {
        void init();

        void loadData();
    }
}
