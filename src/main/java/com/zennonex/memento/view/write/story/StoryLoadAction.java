/*
 * Defers a draft query: each subscription calls the presenter's queryDraft with the captured text
 * and that subscriber's emitter, so the query runs once per subscribe and never when create is
 * called.
 */
package com.zennonex.memento.view.write.story;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class StoryLoadAction implements ObservableOnSubscribe {
    private final StoryEditorPresenter presenter;
    private final String text;

    private StoryLoadAction(StoryEditorPresenter presenter, String text) {
        this.presenter = presenter;
        this.text = text;
    }

    public static ObservableOnSubscribe create(StoryEditorPresenter presenter, String text) {
        return new StoryLoadAction(presenter, text);
    }

    @Override
    public void subscribe(ObservableEmitter it) {
        presenter.queryDraft(text, it);
    }
}
