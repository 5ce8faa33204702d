/*
 * Stateless singleton consumer that casts each emitted value to a String path and passes it to
 * StoryPresenter's static postRefreshEvent, so one shared instance serves every subscription.
 */
package com.zennonex.memento.view.main.memento.story;

import io.reactivex.functions.Consumer;

final class PresenterStringConsumer implements Consumer {

    private PresenterStringConsumer() {
    }

    private static final PresenterStringConsumer instance = new PresenterStringConsumer();

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object path) {
        StoryPresenter.postRefreshEvent((String) path);
    }
}
