/*
 * ObservableOnSubscribe that, on each subscription, hands the emitter to the presenter's
 * queryStories; nothing runs until something subscribes, and it runs on the subscribing scheduler.
 */
package com.zennonex.memento.view.main.memento.story;

final class StoryLoadAction implements io.reactivex.ObservableOnSubscribe {

    private final StoryPresenter presenter;

    private StoryLoadAction(StoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryPresenter presenter) {
        return new StoryLoadAction(presenter);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter e) {
        presenter.queryStories(e);
    }
}
