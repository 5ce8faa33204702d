/*
 * Presenter for the set-memento-password screen; its constructor registers it with the given
 * screen through attachPresenter, then runs onInit, whose body is empty.
 */
package com.zennonex.memento.view.privacy.memento.set;

import com.zennonex.memento.model.User;
import com.zennonex.memento.util.SettingsStore;

class SetMementoPresenter implements MementoPrivacyContract.MementoPrivacyView {

    private final MementoPrivacyContract.MementoPrivacyPresenter presenter;

    private final User user = SettingsStore.getInstance().getUser();

    SetMementoPresenter(MementoPrivacyContract.MementoPrivacyPresenter presenter) {
        this.presenter = presenter;
        presenter.attachPresenter(this);
        onInit();
    }

    @Override
    public void onInit() {

    }
}
