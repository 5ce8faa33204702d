/*
 * Pairs a past-file presenter with a view that shows success, failure and error messages by
 * resource id, shows a cover image by path, and sets a year-month-day date.
 */
package com.zennonex.memento.view.update.pastfile;

interface PastFileContract {

    interface Presenter extends com.zennonex.memento.view.Presenter {

    }

    interface View2 extends com.zennonex.memento.view.PresenterView<Presenter> {

        void showFailureMessage(int messageId);

        void showSuccessMessage(int messageId);

        void showErrorMessage(int messageId);

        void showCoverImage(String coverPath);

        void setDate(int year, int month, int day);
    }

}
