/*
 * Singleton Consumer for the single-story delete stream. Each emitted value is cast to String and
 * handed to StoryPresenterImpl.postDeleteEvent on the thread the stream observes on.
 */
package com.zennonex.memento.view.dustbin.story;

import io.reactivex.functions.Consumer;

/**
 * Consumer implementation for story delete notification.
 */
final class DeleteEventConsumer implements Consumer {

    private static final DeleteEventConsumer INSTANCE = new DeleteEventConsumer();

    private DeleteEventConsumer() {
    }

    public static Consumer getInstance() {

        return INSTANCE;
    }

    @Override
    public void accept(Object obj) {

        StoryPresenterImpl.postDeleteEvent((String) obj);
    }
}
