/*
 * Adapts a UserPresenter into an RxJava subscribe action, so that subscribing runs the presenter's
 * count query, which pushes its result through the given emitter.
 */
package com.zennonex.memento.view.user;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class StatsLoadAction implements ObservableOnSubscribe {

    private final UserPresenter presenter;

    private StatsLoadAction(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(UserPresenter presenter) {
        return new StatsLoadAction(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // queryCounts sends one StatisticsCount through this emitter.
        presenter.queryCounts(emitter);
    }
}
