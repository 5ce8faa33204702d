/*
 * Observable source that, on each subscription, calls DraftPresenter.removeDraftRows with that
 * subscription's emitter, leaving all emissions to the presenter.
 */
package com.zennonex.memento.view.draft;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


final class ClearSubscriber implements ObservableOnSubscribe {
    private final DraftPresenter presenter;

    private ClearSubscriber(DraftPresenter draftPresenter) {
        this.presenter = draftPresenter;
    }

    public static ObservableOnSubscribe create(DraftPresenter draftPresenter) {
        return new ClearSubscriber(draftPresenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        this.presenter.removeDraftRows(emitter);
    }
}
