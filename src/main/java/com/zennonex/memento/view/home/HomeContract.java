/*
 * Contract between the home screen and its presenter. HomeView adds showAffiche to a PresenterView
 * typed to HomeBaseView, and HomeBaseView lists the presenter calls for data, announcements,
 * login, VIP state and the user.
 */
package com.zennonex.memento.view.home;

import com.zennonex.memento.model.Affiche;
import com.zennonex.memento.model.User;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

public interface HomeContract {
    interface HomeView extends PresenterView<HomeBaseView> {
        void showAffiche(Affiche affiche);
    }

    interface HomeBaseView extends Presenter {
        void loadData();

        void checkAffiche();

        boolean isVip();

        boolean isLogin();

        void setUser(User user);
    }

}
