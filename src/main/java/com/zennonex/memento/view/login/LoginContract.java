/*
 * Pairs the login screen with its presenter. LoginView is what the presenter calls to show
 * progress, errors and success, and LoginBaseView is the presenter type the screen holds; the
 * contract is package-private.
 */
package com.zennonex.memento.view.login;

import com.zennonex.memento.model.User;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface LoginContract {
    interface LoginView extends PresenterView<LoginBaseView> {
        void setTransparentStatusBar();

        void showErrorResId(int resId);

        void showErrorMessage(String message);

        void onLoginSuccess(User user, boolean checkRegister, int textResId);
    }

    interface LoginBaseView extends Presenter {
        void init();
    }
}
