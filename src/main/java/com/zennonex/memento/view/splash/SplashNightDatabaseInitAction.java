/*
 * Singleton ObservableOnSubscribe with no fields. On each subscription it runs
 * SplashNightActivity.clearMainTables on the subscribing thread, which SplashNightActivity sets to
 * an IO thread.
 */
package com.zennonex.memento.view.splash;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


/**
 * Stateless subscribe action shared across SplashNightActivity instances; it prepares the main
 * tables.
 */
final class SplashNightDatabaseInitAction implements ObservableOnSubscribe {

    private static final SplashNightDatabaseInitAction INSTANCE = new SplashNightDatabaseInitAction();

    private SplashNightDatabaseInitAction() {}

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        SplashNightActivity.clearMainTables(emitter);
    }
}
