package com.zennonex.memento.view.dustbin.story;

import io.reactivex.functions.Consumer;

/**
 * Consumer that posts the change event after all stories are cleared.
 */
final class ClearEventConsumer implements Consumer {

    /**
     * Stateless, so a single shared instance serves every clear-all subscription.
     */
    private static final ClearEventConsumer INSTANCE = new ClearEventConsumer();

    private ClearEventConsumer() {
    }

    public static Consumer getInstance() {

        return INSTANCE;
    }

    @Override
    public void accept(Object obj) {

        // The emitted string is ignored by postClearEvent; the cast only requires the emission to
        // be a String.
        StoryPresenterImpl.postClearEvent((String) obj);
    }
}
