/*
 * Names the user screen's view and presenter types. Neither adds members to its base interface.
 */
package com.zennonex.memento.view.home.user;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface UserContract {

    interface UserView extends PresenterView<UserChangeListener> {
    }

    interface UserChangeListener extends Presenter {
    }
}
