/*
 * Pairs the two interfaces through which the past-file fragment and its presenter call each other,
 * each typed on the other.
 */
package com.zennonex.memento.view.calendar.pastfile;

import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.ListView;
import com.zennonex.memento.view.ListPresenter;

interface PastFileContract {

    interface PastFileView extends ListPresenter {

        void setDate(long date);

        void deletePastFile(PastFile pastFile);
    }

    interface PastFilePresenter extends ListView<PastFileView, PastFile> {
    }

}
