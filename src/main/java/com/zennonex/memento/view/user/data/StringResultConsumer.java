/*
 * A single shared RxJava Consumer that casts each item to String and hands it to
 * UserInfoPresenter.postSyncEvent; a non-String item throws ClassCastException.
 */
package com.zennonex.memento.view.user.data;

import io.reactivex.functions.Consumer;

final class StringResultConsumer implements Consumer {

    private static final StringResultConsumer INSTANCE = new StringResultConsumer();

    private StringResultConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        UserInfoPresenter.postSyncEvent((String) o);
    }
}
