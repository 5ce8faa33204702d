/*
 * ObservableOnSubscribe that, for each subscriber, passes the emitter to the presenter's
 * queryDraftCount, leaving that method to emit values and completion; nothing happens until a
 * subscription.
 */
package com.zennonex.memento.view.main.memento.story;

final class StoryRefreshAction implements io.reactivex.ObservableOnSubscribe {

    private final StoryPresenter presenter;

    private StoryRefreshAction(StoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryPresenter presenter) {
        return new StoryRefreshAction(presenter);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter e) {
        presenter.queryDraftCount(e);
    }
}
