/*
 * RxJava consumer bound to one presenter that passes each emitted value, cast to String, to its
 * reloadData. That method reloads the dustbin list and posts Event(1).
 */
package com.zennonex.memento.view.dustbin.pastfile;

import io.reactivex.functions.Consumer;

final class ReloadConsumer implements Consumer {
    private final PastFilePresenter presenter;

    private ReloadConsumer(PastFilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(PastFilePresenter presenter) {
        return new ReloadConsumer(presenter);
    }

    @Override
    public void accept(Object object) {
        presenter.reloadData((String) object);
    }
}
