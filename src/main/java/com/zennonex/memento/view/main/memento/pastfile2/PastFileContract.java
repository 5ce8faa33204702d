/*
 * Declares two nested interfaces: ContractView extends ListPresenter with selection, loading and
 * media-adding queries, the current Memento and callbacks for files and paths, while
 * ContractPresenter extends ListView over ContractView and PastFile and adds refresh and removal
 * by position.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface PastFileContract {

    interface ContractView extends ListPresenter {

        int getSelectedCount();

        boolean isLoading();

        boolean canAddMedia();

        Memento getMemento();

        void showFile(PastFile file);

        void saveFile(Memento fromMemento, PastFile file);

        void showPaths(String[] paths);
    }

    interface ContractPresenter extends ListView<ContractView, PastFile> {

        void refresh();

        void removeAt(int position);
    }
}
