package com.zennonex.memento.view.detail.widget;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Receives a sections result and hands it straight to the presenter.
 */
final class ResultConsumer implements iIi1 {
    private final StoryDetailPresenter presenter;

    private ResultConsumer(final StoryDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public static iIi1 create(final StoryDetailPresenter presenter) {
        return new ResultConsumer(presenter);
    }

    @Override
    public final void IL1Iii(lIu4e28lii sectionsResult) {
        // The presenter, not this consumer, decides what to do with the result.
        presenter.emitSections(sectionsResult);
    }
}
