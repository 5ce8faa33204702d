package com.zennonex.memento.view.write.story;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Action that loads the given text through the presenter, passing along the emitter it is run
 * with.
 */
final class StoryLoadAction implements iIi1 {
    private final StoryEditorPresenter presenter;
    private final String text;

    private StoryLoadAction(StoryEditorPresenter presenter, String text) {
        this.presenter = presenter;
        this.text = text;
    }

    public static iIi1 create(StoryEditorPresenter presenter, String text) {
        return new StoryLoadAction(presenter, text);
    }

    @Override
    public void IL1Iii(lIu4e28lii it) {
        presenter.loadStory(text, it);
    }
}
