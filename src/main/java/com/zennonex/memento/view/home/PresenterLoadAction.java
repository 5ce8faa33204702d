/*
 * Per-presenter emission source: each subscription calls loadFonts on the held presenter and
 * passes it the emitter.
 */
package com.zennonex.memento.view.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

final class PresenterLoadAction implements ObservableOnSubscribe {
    private final HomePresenter presenter;

    private PresenterLoadAction(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(HomePresenter presenter) {
        return new PresenterLoadAction(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws IOException {
        presenter.loadFonts(emitter);
    }
}
