/*
 * ObservableOnSubscribe that captures a story and a text at creation and, on each subscription,
 * calls StoryPresenter's static saveFont with both plus the emitter, which that method signals
 * through.
 */
package com.zennonex.memento.view.main.memento.story;

import com.zennonex.memento.model.Story;

final class StoryTextAction implements io.reactivex.ObservableOnSubscribe {

    private final String text;

    private final Story story;

    private StoryTextAction(Story story, String text) {
        this.story = story;
        this.text = text;
    }

    public static io.reactivex.ObservableOnSubscribe create(Story story, String text) {
        return new StoryTextAction(story, text);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter e) {
        StoryPresenter.saveFont(story, text, e);
    }
}
