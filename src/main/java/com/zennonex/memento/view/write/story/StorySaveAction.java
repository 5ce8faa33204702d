package com.zennonex.memento.view.write.story;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * Action that runs the presenter's draft delete, passing along the emitter it is run with.
 */
final class StorySaveAction implements ObservableOnSubscribe {
    private final StoryEditorPresenter presenter;

    private StorySaveAction(StoryEditorPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(StoryEditorPresenter presenter) {
        return new StorySaveAction(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter it) {
        presenter.deleteDraft(it);
    }
}
