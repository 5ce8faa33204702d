/*
 * Has the same shape as the draft consumer but routes to presenter.saveFileAsync. The presenter
 * and text captured in create never change, and each subscription hands them over with its own
 * emitter, so a second subscribe starts a second save with the same text.
 */
package com.zennonex.memento.view.update.pastfile;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

// Hands the subscription over to the presenter's save on submit
final class SubmitResultConsumer implements ObservableOnSubscribe {

    private final PastFileUpdatePresenter presenter;
    private final String name;
    private final String description;

    private SubmitResultConsumer(PastFileUpdatePresenter presenter, String name, String description) {
        this.presenter = presenter;
        this.name = name;
        this.description = description;
    }

    public static ObservableOnSubscribe create(PastFileUpdatePresenter presenter, String name, String description) {
        return new SubmitResultConsumer(presenter, name, description);
    }

    @Override
    public void subscribe(ObservableEmitter disposable) {
        presenter.saveFileAsync(name, description, disposable);
    }
}
