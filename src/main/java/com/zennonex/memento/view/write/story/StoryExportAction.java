/*
 * Defers a story upload until subscription: create only captures the presenter and the upload
 * arguments, and each subscribe passes them, with that subscriber's emitter, to the presenter's
 * uploadStory. Results reach the subscriber only through what uploadStory does with that emitter.
 */
package com.zennonex.memento.view.write.story;

import java.util.List;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class StoryExportAction implements ObservableOnSubscribe {
    private final StoryEditorPresenter presenter;
    private final String text;
    private final int tag;
    private final String imgName;
    private final List thingList;

    private StoryExportAction(StoryEditorPresenter presenter, String text, int tag, String imgName,
            List thingList) {
        this.presenter = presenter;
        this.text = text;
        this.tag = tag;
        this.imgName = imgName;
        this.thingList = thingList;
    }

    public static ObservableOnSubscribe create(StoryEditorPresenter presenter, String text, int tag,
            String imgName, List thingList) {
        return new StoryExportAction(presenter, text, tag, imgName, thingList);
    }

    @Override
    public void subscribe(ObservableEmitter it) {
        presenter.uploadStory(text, tag, imgName, thingList, it);
    }
}
