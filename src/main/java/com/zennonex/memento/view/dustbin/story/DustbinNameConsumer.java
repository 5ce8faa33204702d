/*
 * Casts each received item to a String and posts it through
 * StoryPresenterImpl.postStoryChangedEvent; one shared stateless instance serves every subscriber.
 */
package com.zennonex.memento.view.dustbin.story;

import io.reactivex.functions.Consumer;

final class DustbinNameConsumer implements Consumer {

    private static final DustbinNameConsumer INSTANCE = new DustbinNameConsumer();

    private DustbinNameConsumer() { }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object input) { 
        StoryPresenterImpl.postStoryChangedEvent((String) input);
    }

}
