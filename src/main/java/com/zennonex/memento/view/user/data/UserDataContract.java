/*
 * Declares what the profile editing presenter may call on its view: the loading indicator through
 * setTransparentStatusBar, two error forms and a success message. The presenter contract adds
 * nothing to Presenter.
 */
package com.zennonex.memento.view.user.data;

import com.zennonex.memento.view.PresenterView;
import com.zennonex.memento.view.Presenter;

interface UserDataContract {

    interface UserDataView extends PresenterView<UserDataPresenterContract> {

        void setTransparentStatusBar();

        void showErrorResId(int resId);

        void showErrorMessage(String message);

        void onSaveSuccess(int messageResId);
    }

    interface UserDataPresenterContract extends Presenter {

    }
}
