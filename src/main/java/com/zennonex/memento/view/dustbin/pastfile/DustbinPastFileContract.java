/*
 * Pairs the two sides of the dustbin past-file screen. View2 holds the actions that
 * PastFilePresenter implements, and Presenter is the list view that DustbinPastFileFragment
 * implements.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface DustbinPastFileContract {
    interface View2 extends ListPresenter {
        void recoverPastFile(PastFile data);

        void deletePastFile(PastFile data);

        void clearAll();

        void recoverAll();
    }

    interface Presenter extends ListView<View2, PastFile> {
    }
}
