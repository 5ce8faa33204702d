/*
 * Makes copying images an Observable source: each subscription calls the presenter's copyImages
 * with the captured source paths and that subscriber's emitter, so the presenter decides what is
 * emitted and when.
 */
package com.zennonex.memento.view.update.story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class StoryCompletablePaths implements ObservableOnSubscribe {

    private final UpdateStoryPresenter presenter;
    private final String[] sourcePaths;

    private StoryCompletablePaths(UpdateStoryPresenter presenter, String[] sourcePaths) {
        this.presenter = presenter;
        this.sourcePaths = sourcePaths;
    }

    public static ObservableOnSubscribe create(UpdateStoryPresenter presenter, String[] sourcePaths) {
        return new StoryCompletablePaths(presenter, sourcePaths);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.copyImages(sourcePaths, emitter);
    }
}
