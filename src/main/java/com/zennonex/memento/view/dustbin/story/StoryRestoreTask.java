package com.zennonex.memento.view.dustbin.story;

import com.zennonex.memento.model.Story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Subscribe body that restores one story by changing its delete status, then emits once.
 */
final class StoryRestoreTask implements ObservableOnSubscribe {

    private final StoryPresenterImpl presenter;
    private final Story story;

    private StoryRestoreTask(StoryPresenterImpl presenter, Story story) {
        this.presenter = presenter;
        this.story = story;
    }

    public static ObservableOnSubscribe create(StoryPresenterImpl presenter, Story story) {
        return new StoryRestoreTask(presenter, story);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.markStoryAndNotify(story, emitter);
    }
}
