/*
 * Wraps DraftPresenter.removeDraftRows as an Observable source, so the draft-row deletion runs on
 * whichever scheduler the Observable is subscribed on, with the emitter passed straight through.
 */
package com.zennonex.memento.view.draft;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DraftDeleteOnSubscribe implements ObservableOnSubscribe{
    private final DraftPresenter presenter;

    private DraftDeleteOnSubscribe(DraftPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(DraftPresenter presenter) {
        return new DraftDeleteOnSubscribe(presenter);
    }
    @Override
    public void subscribe(ObservableEmitter e) {
        presenter.removeDraftRows(e);
    }
}
