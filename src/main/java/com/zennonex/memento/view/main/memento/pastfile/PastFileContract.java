/*
 * Defines the two sides of the past-file list screen. The presenter side handles paging, loading
 * more and refreshing, and is told when a selection has been handled. The view side reports its
 * current memento, path, keyword, item count, position, and selection and loading state. It also
 * displays files, paths, messages and sort titles.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

import java.util.List;

interface PastFileContract {

    /**
     * The presenter role extends ListView, typed by the view role and PastFile, while the view
     * role extends ListPresenter.
     */
    interface PastFilePresenter extends ListView<PastFileView, PastFile> {

        void onSelectionHandled();

        void loadPage(int page);

        void loadMore();

        void refresh();
    }

    interface PastFileView extends ListPresenter {

        Memento getMemento();

        void showMementoFiles(Memento memento, List<PastFile> files);

        void showPastFile(PastFile file);

        void showMessage(String str);

        void showPastFiles(List<PastFile> files);

        /**
         * Paths arrive as an array, while files arrive as lists.
         */
        void showFilePaths(String[] paths);

        void updatePastFile(PastFile file);

        void setSortTitle(String title);

        int getCount();

        int getPosition();

        String getCurrentPath();

        String getKeyword();

        boolean isSelectionMode();

        boolean isLoading();
    }
}
