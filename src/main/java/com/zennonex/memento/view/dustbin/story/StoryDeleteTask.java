package com.zennonex.memento.view.dustbin.story;

import com.zennonex.memento.model.Story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Subscribe body for deleting one story; the presenter does the purge and emits once when it is
 * done.
 */
final class StoryDeleteTask implements ObservableOnSubscribe {

    private final StoryPresenterImpl presenter;
    private final Story story;

    private StoryDeleteTask(StoryPresenterImpl presenter, Story story) {
        this.presenter = presenter;
        this.story = story;
    }

    public static ObservableOnSubscribe create(StoryPresenterImpl presenter, Story story) {
        return new StoryDeleteTask(presenter, story);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.purgeStoryAndNotify(story, emitter);
    }
}
