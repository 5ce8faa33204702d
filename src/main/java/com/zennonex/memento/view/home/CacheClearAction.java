/*
 * Stateless emission source that hands each subscriber's emitter to
 * HomeActivity.clearCacheAndNotify, so one shared instance serves every subscription.
 */
package com.zennonex.memento.view.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class CacheClearAction implements ObservableOnSubscribe {
    private static final CacheClearAction INSTANCE = new CacheClearAction();

    private CacheClearAction() {
    }

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        HomeActivity.clearCacheAndNotify(emitter);
    }
}
