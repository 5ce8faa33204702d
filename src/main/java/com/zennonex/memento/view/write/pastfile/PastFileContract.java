/*
 * Declares the presenter and view contract for the past-file screen. The view shows the date, the
 * cover image and errors or success, with messages passed as resource ids.
 */
package com.zennonex.memento.view.write.pastfile;

interface PastFileContract {

    interface Presenter extends com.zennonex.memento.view.Presenter {
        void onDestroy();
    }

    interface View2 extends com.zennonex.memento.view.PresenterView<Presenter> {

        void showDate(int year, int month, int day);

        void showCoverImage(String imagePath);

        void showCoverError(int message);

        void showSaveError(int message);

        void showSaveSuccess(int message);

    }

}
