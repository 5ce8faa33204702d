/*
 * Turns the presenter's blocking story query into an RxJava source, in one sentence: each
 * subscription hands its emitter to StoryHistoryPresenter.queryStories, which runs on the
 * subscribing thread and emits the list or an error.
 */
package com.zennonex.memento.view.history;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Source - 查询日记版本记录
 */
final class LoadStoriesSource implements ObservableOnSubscribe {

    private final StoryHistoryPresenter presenter;

    private LoadStoriesSource(StoryHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe of(StoryHistoryPresenter presenter) {
        return new LoadStoriesSource(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.queryStories(emitter);
    }
}
