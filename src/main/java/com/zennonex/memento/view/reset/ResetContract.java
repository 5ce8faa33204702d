/*
 * Callbacks the reset presenter uses to drive the screen: starting the loading state, toasts for
 * input, send and reset outcomes, and reset success. ResetPresenter adds nothing to Presenter.
 */
package com.zennonex.memento.view.reset;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface ResetContract {

    interface ResetPresenter extends Presenter {
    }

    interface ResetView extends PresenterView<ResetPresenter> {
        void showMessage(int resId);

        void showMessage(String msg);

        void showInputError(int resId);

        void onResetSuccess(int resId);

        void onCodeSent(int resId);

        void onResetFailed(String msg);

        void setTransparentStatusBar();

        void showResetError(int resId);
    }
}
