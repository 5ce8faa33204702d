/*
 * Defines how the lock screen and its presenter talk: the presenter declares nothing of its own,
 * and the view offers callbacks for errors, failures and successful verification.
 */
package com.zennonex.memento.view.desktop.lock;

import com.zennonex.memento.view.PresenterView;

interface LockContract {

    interface Presenter extends com.zennonex.memento.view.Presenter {

    }

    interface View extends PresenterView<Presenter> {
        void showErrorMessage(String message);

        void showVerifiedAndFinish(int resId);

        void showError(int resId);

        void showVerified(int resId);

        void showFailure(int resId);
    }
}
