/*
 * Declares the paired interfaces the story fragment and its presenter use to call each other, each
 * typed on the other.
 */
package com.zennonex.memento.view.calendar.story;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.ListView;
import com.zennonex.memento.view.ListPresenter;

interface StoryContract {

    interface StoryView extends ListPresenter {

        void setDate(long date);

        void deleteStory(Story story);
    }

    interface StoryPresenter extends ListView<StoryView, Story> {
    }

}
