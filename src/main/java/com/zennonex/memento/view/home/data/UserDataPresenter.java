/*
 * Presenter for the user data screen; the constructor caches the stored user from the settings
 * singleton, registers itself with the view and then calls start, which does nothing.
 */
package com.zennonex.memento.view.home.data;

import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.SettingsStore;

final class UserDataPresenter implements UserDataActions.UserDataAction {
    private final UserDataActions.UserDataActionCallback view;
    User primaryUser;
    UserDataPresenter(UserDataActions.UserDataActionCallback view) {
        this.view = view;
        primaryUser = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        start();
    }

    public void start() {
    }

    /**
     * Checks the user cached in the constructor, so a later change to the stored user is seen only
     * if primaryUser is reassigned.
     */
    public boolean isPrivate() {
        return VipHelper.hasUid(primaryUser);
    }
}
