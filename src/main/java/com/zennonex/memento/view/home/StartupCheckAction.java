/*
 * Stateless emission source that hands each subscriber's emitter to HomePresenter.checkStartup, so
 * one shared instance serves every subscription.
 */
package com.zennonex.memento.view.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class StartupCheckAction implements ObservableOnSubscribe {
    private static final StartupCheckAction INSTANCE = new StartupCheckAction();

    private StartupCheckAction() {
    }

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        HomePresenter.checkStartup(emitter);
    }
}
