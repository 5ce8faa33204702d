/*
 * Shared consumer for delete results; each value it receives triggers the presenter's refresh
 * events.
 */
package com.zennonex.memento.view.main.calendar.day;

import io.reactivex.functions.Consumer;

final class RefreshEventConsumer implements Consumer<String> {
    /**
     * One instance serves all deletions because it holds no state.
     */
    private static final RefreshEventConsumer instance = new RefreshEventConsumer();

    private RefreshEventConsumer() {
    }

    public static Consumer<String> getInstance() {
        return instance;
    }

    @Override
    public void accept(String it) throws Exception {
        DebrisDayPresenter.postRefreshEvents(it);
    }
}
