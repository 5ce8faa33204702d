/*
 * Pairs two interfaces for the paged past-file screen. Presenter is a PresenterView over View2
 * that receives a list of files with a first index. View2 exposes start, loading, the current
 * file, the position and the cover path.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import com.zennonex.memento.model.PastFile;

import java.util.List;

interface PastFileContract {
    interface Presenter extends com.zennonex.memento.view.PresenterView<View2> {
        void showPastFiles(List<PastFile> files, int firstIndex);
    }

    interface View2 extends com.zennonex.memento.view.Presenter {
        void start();

        void loadFiles();

        void setPastFile(PastFile pastFile);

        void setPosition(int position);

        PastFile getPastFile();

        String getCoverPath();
    }
}
