/*
 * Observable source that, on each subscription, passes the stored list of stories and the emitter
 * to DraftPresenter.deleteMediaOfStories. The list is the reference given at construction, so
 * later changes to it are seen by later subscriptions.
 */
package com.zennonex.memento.view.draft;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class DraftListSubscriber implements ObservableOnSubscribe {
    private final DraftPresenter presenter;
    private final List stories;

    private DraftListSubscriber(DraftPresenter draftPresenter, List list) {
        this.presenter = draftPresenter;
        this.stories = list;
    }

    public static ObservableOnSubscribe create(DraftPresenter draftPresenter, List list) {
        return new DraftListSubscriber(draftPresenter, list);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        this.presenter.deleteMediaOfStories(this.stories, emitter);
    }
}
