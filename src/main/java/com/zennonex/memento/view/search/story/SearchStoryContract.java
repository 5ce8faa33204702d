/*
 * Pairs a story-list view with a presenter that holds the search keyword, deletes stories and
 * changes a story's font.
 */
package com.zennonex.memento.view.search.story;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface SearchStoryContract {
    interface View extends ListView<Presenter, Story> {
    }

    interface Presenter extends ListPresenter {
        void setKeyword(String keyword);
        String getKeyword();
        void deleteStory(Story story);

        void updateFont(Story story, String name);
    }
}
