/*
 * Callbacks the email registration screen must provide for registration and for third-party or
 * WeChat login results, given either as string resource ids or as server-supplied messages.
 */
package com.zennonex.memento.view.register.email;

import com.zennonex.memento.model.User;
import com.zennonex.memento.view.PresenterView;

interface RegisterEmailContract {

    interface View2 extends PresenterView<Presenter> {

        void showErrorMessage(String message);

        void showError(int resId);

        void showRegisterError(int resId);

        void onRegisterSuccess(User user, int resId);

        void onLoginSuccess(User user, int resId);

        void showLoginErrorMessage(String message);

    }

    interface Presenter extends com.zennonex.memento.view.Presenter {

    }

}
