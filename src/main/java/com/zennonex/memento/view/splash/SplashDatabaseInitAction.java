package com.zennonex.memento.view.splash;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


/**
 * Stateless subscribe action shared across SplashActivity instances; it prepares the main tables.
 */
final class SplashDatabaseInitAction implements ObservableOnSubscribe {

    private static final SplashDatabaseInitAction INSTANCE = new SplashDatabaseInitAction();

    private SplashDatabaseInitAction() {}

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // The emitter is passed along but never signalled, so the stream stays silent.
        SplashActivity.clearMainTables(emitter);
    }
}
