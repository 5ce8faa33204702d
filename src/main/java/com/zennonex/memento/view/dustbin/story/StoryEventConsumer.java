package com.zennonex.memento.view.dustbin.story;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * Adapts the single-method interface so each event is handed to the presenter's purgeAllStories;
 * holds the presenter reference for as long as it is subscribed.
 */
final class StoryEventConsumer implements ObservableOnSubscribe {

    private final StoryPresenterImpl target;

    private StoryEventConsumer(StoryPresenterImpl target) {
        this.target = target;
    }

    public static ObservableOnSubscribe create(StoryPresenterImpl target) {
        return new StoryEventConsumer(target);
    }

    @Override
    public void subscribe(ObservableEmitter event) { 
        this.target.purgeAllStories(event);
    }

}
