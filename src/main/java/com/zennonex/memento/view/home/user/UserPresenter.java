/*
 * Holds the current User, read from SettingsStore when the presenter is built, and reports login
 * as whether VipHelper finds a uid on it. UserFragment reads and replaces user directly.
 */
package com.zennonex.memento.view.home.user;

import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.SettingsStore;

final class UserPresenter implements UserContract.UserChangeListener {
    private final UserContract.UserView view;
    User user;

    UserPresenter(UserContract.UserView view) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        // Runs after user is set, so the view can already read it here.
        view.attachPresenter(this);
        init();
    }

    public void init() {
    }

    public boolean isLoggedIn() {
        return VipHelper.hasUid(user);
    }

}
