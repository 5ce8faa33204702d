/*
 * Pairs the upgrade screen's view with its presenter. The view receives a loaded price, toast
 * messages and errors, and setTransparentStatusBar, which the activity uses to report a finished
 * migration.
 */
package com.zennonex.memento.view.vip.upgrade;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;
import com.zennonex.memento.view.vip.Price;

/**
 * vip升级
 */

interface UpgradeContract {

    interface UpgradeView extends PresenterView<UpgradePresenter> {

        void showPrice(Price price);

        void showMessage(String message);

        void showMessage(int strRes);

        void showError(String message);

        void setTransparentStatusBar();


    }

    interface UpgradePresenter extends Presenter {

    }
}
