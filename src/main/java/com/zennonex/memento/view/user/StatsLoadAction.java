package com.zennonex.memento.view.user;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Adapts the presenter's count query to the emitter interface, so the query runs wherever the
 * stream is subscribed.
 */
final class StatsLoadAction implements iIi1 {

    private final UserPresenter presenter;

    private StatsLoadAction(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public static iIi1 create(UserPresenter presenter) {
        return new StatsLoadAction(presenter);
    }

    @Override
    public void IL1Iii(lIu4e28lii emitter) {
        // Emits a single count value and never completes.
        presenter.queryCounts(emitter);
    }
}
