/*
 * A stateless shared consumer. Every emitted value, whatever its content, makes
 * DebrisPresenter.postRefreshEvent post Event(1), so one instance can serve all subscriptions.
 */
package com.zennonex.memento.view.main.memento.days;

import io.reactivex.functions.Consumer;

final class EventPostConsumer implements Consumer<String> {

    private static final EventPostConsumer instance = new EventPostConsumer();

    private EventPostConsumer() {

    }

    @Override
    public void accept(String s) {
        DebrisPresenter.postRefreshEvent(s);
    }

    public static Consumer<String> getInstance() {
        return instance;
    }
}
