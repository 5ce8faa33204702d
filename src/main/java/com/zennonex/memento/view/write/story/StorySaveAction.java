package com.zennonex.memento.view.write.story;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Action that runs the presenter's save, passing along the emitter it is run with.
 */
final class StorySaveAction implements iIi1 {
    private final StoryEditorPresenter presenter;

    private StorySaveAction(StoryEditorPresenter presenter) {
        this.presenter = presenter;
    }

    public static iIi1 create(StoryEditorPresenter presenter) {
        return new StorySaveAction(presenter);
    }

    @Override
    public void IL1Iii(lIu4e28lii it) {
        presenter.saveStory(it);
    }
}
