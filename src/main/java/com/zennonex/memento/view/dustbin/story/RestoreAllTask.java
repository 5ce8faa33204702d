package com.zennonex.memento.view.dustbin.story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Subscribe body that restores every dustbin story and emits once after all of them are updated.
 */
final class RestoreAllTask implements ObservableOnSubscribe {

    private final StoryPresenterImpl presenter;

    private RestoreAllTask(StoryPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(StoryPresenterImpl presenter) {
        return new RestoreAllTask(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.restoreAllStories(emitter);
    }
}
