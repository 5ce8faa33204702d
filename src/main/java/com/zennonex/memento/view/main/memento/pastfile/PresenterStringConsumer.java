package com.zennonex.memento.view.main.memento.pastfile;

import io.reactivex.functions.Consumer;

/**
 * Adapter that passes each emitted value to one presenter's reloadFiles, holding that presenter
 * for as long as the subscription lives.
 */
final class PresenterStringConsumer implements Consumer {

    private final PastFilePresenter presenter;

    private PresenterStringConsumer(PastFilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(PastFilePresenter presenter) {
        return new PresenterStringConsumer(presenter);
    }

    @Override
    public void accept(Object o) {
        // The stream must emit Strings, or this cast fails.
        presenter.reloadFiles((String) o);
    }
}
