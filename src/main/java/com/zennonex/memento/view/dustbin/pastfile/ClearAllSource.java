/*
 * Observable source that runs PastFilePresenter.clearAllPastFiles with the subscriber's emitter.
 * The purge therefore happens on whatever scheduler the subscription uses, which in clearAll is
 * the io scheduler.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ClearAllSource implements ObservableOnSubscribe {
    private final PastFilePresenter presenter;

    private ClearAllSource(PastFilePresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(PastFilePresenter presenter) {
        return new ClearAllSource(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.clearAllPastFiles(emitter);
    }
}
