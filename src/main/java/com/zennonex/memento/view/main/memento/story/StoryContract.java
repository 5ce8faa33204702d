/*
 * Declares the two sides of the story list screen. StoryItemListener is the list view that reacts
 * to a selected position, loads stories and unsubscribes. Presenter holds the current memento,
 * sort and order fields, search text and position, and edits stories: toggling the overhead flag,
 * setting a font, and removing one or many.
 */
package com.zennonex.memento.view.main.memento.story;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

import java.util.List;

interface StoryContract {

    interface StoryItemListener extends ListView<Presenter, Story> {
        void onItemSelected(int position);
        void loadStories();
        void unsubscribe();
    }

    interface Presenter extends ListPresenter {
        Memento getMemento();
        void showMemento(Memento memento, List<Story> stories);
        void toggleOverhead(Story story);
        void setStoryFont(Story story, String word);
        void removeStory(Story story);
        void removeStories(List<Story> stories);
        void setOrderField(String orderField);
        void setSortField(String sortField);
        void refreshStories();
        String getOrderField();
        int getPosition();
        String getSearchText();
    }

}
