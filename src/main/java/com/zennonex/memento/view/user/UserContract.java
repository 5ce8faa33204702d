/*
 * Pairs the user screen's view, which receives three counts, with its presenter type through the
 * shared PresenterView and Presenter interfaces.
 */
package com.zennonex.memento.view.user;

import com.zennonex.memento.view.PresenterView;
import com.zennonex.memento.view.Presenter;

interface UserContract {

    interface UserView extends PresenterView<UserPresenterContract> {

        void showStatistics(int storyCount, int pastFileCount, int debrisCount);
    }

    interface UserPresenterContract extends Presenter {

    }
}
