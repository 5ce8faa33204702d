/*
 * Defers saving a draft to subscription time: the title, text count, summary and sections captured
 * by saveDraft are passed with the emitter to the presenter's writeDraft on the thread chosen by
 * subscribeOn.
 */
package com.zennonex.memento.view.desktop.story.write;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class SaveDraftAction implements ObservableOnSubscribe {
        private final StoryWritePresenter presenter;
        private final String title;
        private final int textCount;
        private final String summary;
        private final List sections;

        private SaveDraftAction(StoryWritePresenter presenter,
                                  String title, int textCount, String summary,
                                  List sections) {
            this.presenter = presenter;
            this.title = title;
            this.textCount = textCount;
            this.summary = summary;
            this.sections = sections;
        }

        public static ObservableOnSubscribe create(StoryWritePresenter presenter,
                                   String title, int textCount, String summary,
                                   List sections) {
            return new SaveDraftAction(presenter, title, textCount, summary, sections);
        }

        @Override
        public void subscribe(ObservableEmitter emitter) {
            // writeDraft emits one empty string on success; anything it throws becomes onError
            // through Observable.create, which lets saveDraft re-enable draft saving.
            presenter.writeDraft(title, textCount, summary, sections, emitter);
        }
    }
