/*
 * Observable source that runs PastFilePresenter.queryPastFiles with the subscriber's emitter, so
 * loadData's dustbin query runs on the scheduler chosen by the subscription.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class QueryPastFilesSource implements ObservableOnSubscribe {
    private final PastFilePresenter presenter;

    private QueryPastFilesSource(PastFilePresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(PastFilePresenter presenter) {
        return new QueryPastFilesSource(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.queryPastFiles(emitter);
    }
}
