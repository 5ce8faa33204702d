package com.zennonex.memento.view.dustbin.story;

import io.reactivex.functions.Consumer;

/**
 * Consumer implementation for story operation event posting.
 */
final class PostEventConsumer implements Consumer {

    /**
     * Stateless, so one shared instance posts the change event after a restore-all.
     */
    private static final PostEventConsumer INSTANCE = new PostEventConsumer();

    private PostEventConsumer() {
    }

    public static Consumer getInstance() {

        return INSTANCE;
    }

    @Override
    public void accept(Object obj) {

        StoryPresenterImpl.postEvent((String) obj);
    }
}
