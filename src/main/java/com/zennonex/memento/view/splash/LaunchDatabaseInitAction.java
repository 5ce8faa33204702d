/*
 * Singleton ObservableOnSubscribe that, on each subscription, runs LaunchActivity.clearDatabases
 * on the subscribing thread, which LaunchActivity sets to an IO thread.
 */
package com.zennonex.memento.view.splash;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


final class LaunchDatabaseInitAction implements ObservableOnSubscribe {

    private static final LaunchDatabaseInitAction INSTANCE = new LaunchDatabaseInitAction();

    private LaunchDatabaseInitAction() {}

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        LaunchActivity.clearDatabases(emitter);
    }
}
