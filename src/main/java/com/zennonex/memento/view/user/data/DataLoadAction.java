/*
 * Turns a UserInfoPresenter into an RxJava subscribe action: whenever the Observable built on it
 * is subscribed, the presenter's cacheImages receives the emitter and produces values through it.
 */
package com.zennonex.memento.view.user.data;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class DataLoadAction implements ObservableOnSubscribe {

    private final UserInfoPresenter presenter;

    private DataLoadAction(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(UserInfoPresenter presenter) {
        return new DataLoadAction(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // Delegates into the presenter.
        presenter.cacheImages(emitter);
    }
}
