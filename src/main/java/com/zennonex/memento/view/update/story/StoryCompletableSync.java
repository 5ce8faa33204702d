/*
 * Observable source that holds only the presenter; each subscription asks it to query media counts
 * and emit them through the given emitter.
 */
package com.zennonex.memento.view.update.story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class StoryCompletableSync implements ObservableOnSubscribe {

    private final UpdateStoryPresenter presenter;

    private StoryCompletableSync(UpdateStoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(UpdateStoryPresenter presenter) {
        return new StoryCompletableSync(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.queryMediaCounts(emitter);
    }
}
