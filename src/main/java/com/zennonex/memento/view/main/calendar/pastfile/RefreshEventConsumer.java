package com.zennonex.memento.view.main.calendar.pastfile;

import io.reactivex.functions.Consumer;

/**
 * A class implementing Consumer, used to post EventBus Event to refresh the list.
 */
final class RefreshEventConsumer implements Consumer<String> {

    /**
     * Stateless, so one shared instance serves every delete.
     */
    private static final RefreshEventConsumer INSTANCE = new RefreshEventConsumer();

    private RefreshEventConsumer(){}

    public static Consumer getInstance(){
        return INSTANCE;
    }

    @Override
    public void accept(String s) {
        // The emitted string is ignored; every value, including the empty one from a delete,
        // triggers the same refresh events.
        PastFilePresenter.postRefreshEvents(s);
    }
}
