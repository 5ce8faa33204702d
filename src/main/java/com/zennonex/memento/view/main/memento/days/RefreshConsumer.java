/*
 * Routes the done signal from setSelectedDebris to the given presenter's onRefreshDone, which
 * reloads the list, posts Event(1) and exits selection mode. The value is passed through but never
 * read.
 */
package com.zennonex.memento.view.main.memento.days;

import io.reactivex.functions.Consumer;

final class RefreshConsumer implements Consumer<String> {

    private final DebrisPresenter presenter;

    private RefreshConsumer(DebrisPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer<String> create(DebrisPresenter presenter) {
        return new RefreshConsumer(presenter);
    }

    @Override
    public void accept(String s) {
        presenter.onRefreshDone(s);
    }
}
