/*
 * Declares the presenter and view pair for the security screen. The presenter adds nothing beyond
 * Presenter. The view gets one callback for each outcome of binding QQ or WeChat, unbinding them,
 * or closing the privacy password.
 */
package com.zennonex.memento.view.security;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface SecurityContract {
    interface SecurityPresenter extends Presenter {
    }

    interface SecurityView extends PresenterView<SecurityPresenter> {

        void showUnbindQqFailure(int resId);

        void showUnbindQqError(String msg);

        void showUnbindQqSuccess(int resId);

        void showClosePrivacyPasswordSuccess(int resId);

        void showUnbindWxFailure(int resId);

        void showBindQqError(String msg);

        void showUnbindWxError(String msg);

        void showUnbindWxSuccess(int resId);

        void showBindWxSuccess(int resId);

        void showBindWxFailure(int resId);

        /**
         * Overloaded: the String form shows the server's message, and the int form shows a string
         * resource. The presenter uses the int form when the body is null or the request fails.
         */
        void showClosePrivacyPasswordError(String msg);

        void showBindQqFailure(int resId);

        void showBindWxError(String msg);

        void showBindQqSuccess(int resId);

        void showClosePrivacyPasswordError(int resId);
    }
}
