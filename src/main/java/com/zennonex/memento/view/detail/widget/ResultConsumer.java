/*
 * Adapter that lets a presenter act as an RxJava source: each subscribe call passes the emitter to
 * emitSections, so whatever that method pushes reaches the subscriber.
 */
package com.zennonex.memento.view.detail.widget;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class ResultConsumer implements ObservableOnSubscribe {
    private final StoryDetailPresenter presenter;

    private ResultConsumer(final StoryDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(final StoryDetailPresenter presenter) {
        return new ResultConsumer(presenter);
    }

    @Override
    public final void subscribe(ObservableEmitter sectionsResult) {
        presenter.emitSections(sectionsResult);
    }
}
