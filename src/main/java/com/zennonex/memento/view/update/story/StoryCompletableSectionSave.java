/*
 * Defers a story save until subscription. It captures the same update date, line id, content and
 * section list as StoryCompletableSave but calls the presenter's saveStoryFields instead of
 * updateStoryFields, passing the subscriber's emitter. The section list is held by reference, and
 * each subscription repeats the save.
 */
package com.zennonex.memento.view.update.story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class StoryCompletableSectionSave implements ObservableOnSubscribe {

    private final UpdateStoryPresenter presenter;
    private final String updateDate;
    private final int lineId;
    private final String content;
    private final List sections;

    private StoryCompletableSectionSave(UpdateStoryPresenter presenter,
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
        return new StoryCompletableSectionSave(presenter, updateDate, lineId, content, sections);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.saveStoryFields(updateDate, lineId, content, sections, emitter);
    }
}
