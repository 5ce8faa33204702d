/*
 * Declares the paired callback interfaces for the set-memento-password screen: SetMementoPresenter
 * implements MementoPrivacyView, and the activity implements MementoPrivacyPresenter.
 */
package com.zennonex.memento.view.privacy.memento.set;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface MementoPrivacyContract {

    interface MementoPrivacyView extends Presenter {
        void onInit();
    }

    interface MementoPrivacyPresenter extends PresenterView<MementoPrivacyView> {

    }
}
