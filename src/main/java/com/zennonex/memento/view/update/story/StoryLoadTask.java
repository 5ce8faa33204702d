/*
 * Observable source that, on each subscription, has the presenter parse the story content and emit
 * results through the subscriber's emitter.
 */
package com.zennonex.memento.view.update.story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class StoryLoadTask implements ObservableOnSubscribe {

    private final UpdateStoryPresenter presenter;

    private StoryLoadTask(UpdateStoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(UpdateStoryPresenter presenter) {
        return new StoryLoadTask(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.parseContent(emitter);
    }


}
