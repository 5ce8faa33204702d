/*
 * Pairs the callbacks the set-privacy-password screen must handle with its presenter type, which
 * adds no methods of its own.
 */
package com.zennonex.memento.view.privacy.phone.set;

import com.zennonex.memento.view.PresenterView;

interface SetPhonePrivacyContract {

    interface View2 extends PresenterView<Presenter> {

        void showFailure(int resId);

        void showError(String message);

        void showSuccess(int resId);

    }

    interface Presenter extends com.zennonex.memento.view.Presenter {

    }

}
