/*
 * Shared stateless consumer that ignores the emitted string and posts Event(1) on the default
 * EventBus through PastFilePresenter.postEvent.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

final class EventPostConsumer implements io.reactivex.functions.Consumer<String> {

    private static final EventPostConsumer INSTANCE = new EventPostConsumer();

    private EventPostConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }


    @Override
    public void accept(String s) {
        PastFilePresenter.postEvent(s);
    }
}
