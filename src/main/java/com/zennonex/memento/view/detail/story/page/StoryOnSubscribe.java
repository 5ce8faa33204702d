/*
 * Connects RxJava's Observable.create to the presenter: each subscription runs emitStories with
 * the emitter. It runs on whatever thread subscribes, which load sets to the IO scheduler.
 */
package com.zennonex.memento.view.detail.story.page;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class StoryOnSubscribe implements ObservableOnSubscribe {

    private final StoryListPresenterImpl presenter;

    private StoryOnSubscribe(StoryListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(StoryListPresenterImpl presenter) {
        return new StoryOnSubscribe(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.emitStories(emitter);
    }
}
