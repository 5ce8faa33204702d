/*
 * Declares the callback pair for the phone-lock screen. LockPhonePresenter implements
 * LockPhonePresenterApi and the activity implements LockPhoneView, whose methods take string
 * resource ids, except showToastMessage, which takes raw text.
 */
package com.zennonex.memento.view.privacy.phone.lock;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface LockPhoneContract {

    interface LockPhonePresenterApi extends Presenter {
        void onInit();
    }

    interface LockPhoneView extends PresenterView<LockPhonePresenterApi> {

        void showErrorToast(int strId);

        void onVerifySuccess(int strId);

        void showFailureToast(int strId);

        void onSetPasswordSuccess(int strId);

        void showToastMessage(String message);
    }
}
