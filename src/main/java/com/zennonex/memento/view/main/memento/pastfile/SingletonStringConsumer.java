/*
 * Stateless Rx consumer shared through one static instance.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import io.reactivex.functions.Consumer;

final class SingletonStringConsumer implements Consumer {

    private final static SingletonStringConsumer instance = new SingletonStringConsumer();

    private SingletonStringConsumer() {

    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object o) {
        // A non-String value fails this cast; the string is posted through PastFilePresenter's
        // static refresh event.
        PastFilePresenter.postRefreshEvent((String) o);
    }
}
