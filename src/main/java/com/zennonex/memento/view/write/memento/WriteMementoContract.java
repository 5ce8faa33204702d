/*
 * Pairs the callbacks the presenter drives on the screen (toasts, finishing, cover and date
 * display) with the operations the screen calls for draft input, saving and password gating.
 */
package com.zennonex.memento.view.write.memento;

import com.zennonex.memento.view.BasePresenter;
import com.zennonex.memento.view.PresenterView;

/**
 * The contract between the write screen and its presenter.
 */
interface WriteMementoContract {

    interface View extends PresenterView<Presenter> {

        void showMessage(int messageRes);

        void showError(int textRes);

        void showFinish(int stringRes);

        void showCover(String cover);

        void showDate(int day, int month, int year);

    }

    interface Presenter extends BasePresenter {
        void onCoverSelected(String selectedImagePath);

        /**
         * The date arrives here year first, while View.showDate takes day, month and year in that
         * order.
         */
        void setDateTime(int year, int month, int day, int hour, int minute);

        void createMemento(String name, String content);

        boolean isUserValid();

        void setPrivatePassword(String pwd);

        boolean hasPrivatePassword();
    }

}
