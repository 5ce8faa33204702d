/*
 * Defines the story editor's two roles. StoryPresenter, a PresenterView of StoryView, lists the
 * display and editing operations that its implementer must provide. StoryView is a Presenter and
 * adds nothing.
 */
package com.zennonex.memento.view.write.story;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface StoryContract {
    interface StoryPresenter extends PresenterView<StoryView> {

        void showStory(Story story);

        void insertTextSection(String title, String body);

        void insertImageSection(String path, String caption, String footer);

        void setFontSize3(int fontSize);

        void insertImages(String[] paths);

        void setMood(int mood);

        void showErrorRes(int resId);

        void setSectionType(int sectionType);
    }

    interface StoryView extends Presenter {

    }
}
