/*
 * Pairs a past-file search list presenter, which also takes a keyword and deletes a file, with the
 * list view that shows results.
 */
package com.zennonex.memento.view.search.pastfile;

import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface PastFileContract {

    interface PastFilePresenter extends ListPresenter {

        void setKeyword(String keyword);

        void delete(PastFile file);
    }

    interface PastFileView extends ListView<PastFilePresenter, PastFile> {

    }
}
