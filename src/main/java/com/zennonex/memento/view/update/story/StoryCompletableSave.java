/*
 * Defers a story field update until subscription. The create method captures the update date, line
 * id, content and section list, and each subscribe hands them to the presenter's updateStoryFields
 * together with the emitter. The list is kept by reference, so changes the caller makes before
 * subscription are seen, and subscribing twice runs the update twice.
 */
package com.zennonex.memento.view.update.story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class StoryCompletableSave implements ObservableOnSubscribe {

    private final UpdateStoryPresenter presenter;
    private final String updateDate;
    private final int lineId;
    private final String content;
    /**
     * Raw List, passed through to the presenter without a type check.
     */
    private final List sections;

    private StoryCompletableSave(UpdateStoryPresenter presenter,
                                 String updateDate,
                                 int lineId,
                                 String content,
                                 List sections) {
        this.presenter = presenter;
        this.updateDate = updateDate;
        this.lineId = lineId;
        this.content = content;
        this.sections = sections;
    }

    public static ObservableOnSubscribe create(UpdateStoryPresenter presenter,
                                               String updateDate,
                                               int lineId,
                                               String content,
                                               List sections) {
        return new StoryCompletableSave(presenter, updateDate, lineId, content, sections);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.updateStoryFields(updateDate, lineId, content, sections, emitter);
    }


}
