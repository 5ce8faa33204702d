/*
 * Observable source that runs PastFilePresenter.recoverAllPastFiles with the emitter; recoverAll
 * subscribes it on io, so every dustbin row is marked restored off the main thread.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class RecoverAllSource implements ObservableOnSubscribe {
    private final PastFilePresenter presenter;

    private RecoverAllSource(PastFilePresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(PastFilePresenter presenter) {
        return new RecoverAllSource(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.recoverAllPastFiles(emitter);
    }
}
