/*
 * Singleton ObservableOnSubscribe that, on each subscription, runs
 * SplashNightActivity.clearStoryDrafts on the subscribing thread, an IO thread as used.
 */
package com.zennonex.memento.view.splash;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


final class SplashNightTableInitAction implements ObservableOnSubscribe {

    private static final SplashNightTableInitAction INSTANCE = new SplashNightTableInitAction();

    private SplashNightTableInitAction() {}

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        SplashNightActivity.clearStoryDrafts(emitter);
    }
}
