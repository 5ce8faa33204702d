/*
 * Defines the callbacks BindEmailPresenter uses to drive the bind-email screen: a loading state,
 * errors by resource or text, captcha sent, and the three outcomes of the bind request.
 */
package com.zennonex.memento.view.security.bind;

import com.zennonex.memento.view.PresenterView;

interface BindEmailContract {

    interface View2 extends PresenterView<Presenter> {

        void setTransparentStatusBar();

        void showValidationError(int res);

        void showErrorRes(int res);

        void showErrorMessage(String message);

        void onCodeSent(int res);

        void onBindSuccess(int res);

        void onBindFailure(int res);

        void onBindError(String message);
    }

    interface Presenter extends com.zennonex.memento.view.Presenter {

    }
}
