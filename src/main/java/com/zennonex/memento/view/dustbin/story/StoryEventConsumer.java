package com.zennonex.memento.view.dustbin.story;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Adapts the single-method interface so each event is handed to the presenter's restoreAllStories;
 * holds the presenter reference for as long as it is subscribed.
 */
final class StoryEventConsumer implements iIi1 {

    private final StoryPresenterImpl target;

    private StoryEventConsumer(StoryPresenterImpl target) {
        this.target = target;
    }

    public static iIi1 create(StoryPresenterImpl target) {
        return new StoryEventConsumer(target);
    }

    @Override
    public void IL1Iii(lIu4e28lii event) { 
        this.target.restoreAllStories(event);
    }

}
