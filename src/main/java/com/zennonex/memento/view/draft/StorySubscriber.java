/*
 * Observable source for deleting one draft. On each subscription it passes the Story fixed at
 * construction and the emitter to DraftPresenter.removeDraftAndMedia, so every subscription acts
 * on the same draft.
 */
package com.zennonex.memento.view.draft;

import com.zennonex.memento.model.Story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


final class StorySubscriber implements ObservableOnSubscribe {
    private final DraftPresenter presenter;
    private final Story story;

    private StorySubscriber(DraftPresenter draftPresenter, Story story) {
        this.presenter = draftPresenter;
        this.story = story;
    }

    public static ObservableOnSubscribe create(DraftPresenter draftPresenter, Story story) {
        return new StorySubscriber(draftPresenter, story);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        this.presenter.removeDraftAndMedia(this.story, emitter);
    }
}
