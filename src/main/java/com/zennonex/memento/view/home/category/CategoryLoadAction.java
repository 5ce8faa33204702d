/*
 * Wraps a CategoryPresenter as an RxJava source: subscribing runs the presenter's queryMementos on
 * the subscribing thread and lets it emit through the given emitter.
 */
package com.zennonex.memento.view.home.category;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class CategoryLoadAction implements ObservableOnSubscribe {

    private final CategoryPresenter presenter;

    private CategoryLoadAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(final CategoryPresenter presenter) {
        return new CategoryLoadAction(presenter);
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) {
        presenter.queryMementos(emitter);
    }
}
