/*
 * Declares the presenter and view contracts that pair the user-data screen's presenter with its
 * view.
 */
package com.zennonex.memento.view.home.data;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface UserDataActions {

    interface UserDataAction extends Presenter {
    }

    interface UserDataActionCallback extends PresenterView<UserDataAction> {
    }
}
