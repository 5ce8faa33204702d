/*
 * Wraps a User as an RxJava ObservableOnSubscribe, so that subscribing runs
 * StorageQuota.computeUsage for that user on whichever thread performs the subscription.
 */
package com.zennonex.memento.util;

import com.zennonex.memento.model.User;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class UserSpaceOnSubscribe implements ObservableOnSubscribe {

    private final User user;

    private UserSpaceOnSubscribe(User user) {
        this.user = user;
    }

    public static ObservableOnSubscribe create(User user) {
        return new UserSpaceOnSubscribe(user);
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        StorageQuota.computeUsage(user, e);
    }
}
