/*
 * Turns the presenter's media count into an ObservableOnSubscribe: subscribing calls countMedias
 * with the emitter, on whatever scheduler the subscriber chose.
 */
package com.zennonex.memento.view.write.pastfile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class PastFileSaveAction implements ObservableOnSubscribe {
    private final PastFilePresenter presenter;

    private PastFileSaveAction(PastFilePresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(PastFilePresenter presenter) {
        return new PastFileSaveAction(presenter);
    }


    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.countMedias(emitter);
    }
}
