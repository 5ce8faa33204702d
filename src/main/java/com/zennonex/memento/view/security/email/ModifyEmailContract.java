/*
 * Pairs the change-email view with its presenter: the view methods are the callbacks
 * EmailPresenterImpl uses to show progress, warnings, errors and results, and the presenter adds
 * nothing beyond Presenter.
 */
package com.zennonex.memento.view.security.email;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface ModifyEmailContract {

    interface EmailView extends PresenterView<EmailPresenter> {

        void setTransparentStatusBar();

        void showWarning(int resId);

        void showError(int resId);

        void showError(String message);

        void onCodeSent(int resId);

        void showModifySuccess(int resId);

        void showModifyFailure(int resId);

        void showMessage(String message);

    }

    interface EmailPresenter extends Presenter {

    }

}
