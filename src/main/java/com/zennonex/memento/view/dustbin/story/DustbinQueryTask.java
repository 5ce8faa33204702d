/*
 * ObservableOnSubscribe that runs the dustbin story query when subscribed. It hands the emitter to
 * StoryPresenterImpl.queryStories, which emits either the list or an error, on whatever scheduler
 * the subscription uses.
 */
package com.zennonex.memento.view.dustbin.story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DustbinQueryTask implements ObservableOnSubscribe {

    private final StoryPresenterImpl presenter;

    private DustbinQueryTask(StoryPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(StoryPresenterImpl presenter) {
        return new DustbinQueryTask(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.queryStories(emitter);
    }
}
