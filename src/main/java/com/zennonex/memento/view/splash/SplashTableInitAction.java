/*
 * Singleton ObservableOnSubscribe that, on each subscription, runs SplashActivity.clearStoryDrafts
 * on the subscribing thread, an IO thread as used.
 */
package com.zennonex.memento.view.splash;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


final class SplashTableInitAction implements ObservableOnSubscribe {

    private static final SplashTableInitAction INSTANCE = new SplashTableInitAction();

    private SplashTableInitAction() {}

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        SplashActivity.clearStoryDrafts(emitter);
    }
}
