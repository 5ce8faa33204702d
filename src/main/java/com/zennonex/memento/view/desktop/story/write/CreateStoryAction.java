/*
 * Defers publishing a story to subscription time: it keeps the title, text count, summary and
 * sections captured at the save tap, and on subscribe passes them with the emitter to the
 * presenter's writeStory, on whatever thread subscribeOn chose.
 */
package com.zennonex.memento.view.desktop.story.write;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class CreateStoryAction implements ObservableOnSubscribe {
        private final StoryWritePresenter presenter;
        private final List sections;
        private final String title;
        private final int textCount;
        private final String summary;

        private CreateStoryAction(StoryWritePresenter presenter,
                                  String title, int textCount, String summary,
                                  List sections) {
            this.presenter = presenter;
            this.title = title;
            this.textCount = textCount;
            this.summary = summary;
            this.sections = sections;
        }

        /**
         * Returns the plain ObservableOnSubscribe for Observable.create; every subscription calls
         * writeStory again with the same captured values.
         */
        public static ObservableOnSubscribe create(StoryWritePresenter presenter,
                                   String title, int textCount, String summary,
                                   List sections) {
            return new CreateStoryAction(presenter, title, textCount, summary, sections);
        }

        @Override
        public void subscribe(ObservableEmitter emitter) {
            presenter.writeStory(title, textCount, summary, sections, emitter);
        }
    }
