/*
 * Defines the lock screen's MVP contract. The view reports results by string resource id or by raw
 * message text, and the presenter adds nothing to BasePresenter.
 */
package com.zennonex.memento.view.privacy.memento.lock;

import com.zennonex.memento.view.BasePresenter;
import com.zennonex.memento.view.PresenterView;

interface LockContract {

    /**
     * The show methods are called by MementoLockPresenter after a password check or a server
     * reply.
     */
    interface LockView extends PresenterView<Presenter> {
        void showMessage(String error);

        void showSuccessAndFinish(int messageId);

        void showError(int messageId);

        void showSuccessAndOpenHome(int messageId);

        void showFailure(int messageId);
    }

    interface Presenter extends BasePresenter {
    }
}
