/*
 * Contract between the draft list and its presenter. The view is a ListView of Story driven by a
 * Presenter, which exposes the current Memento and accepts one story or a list of stories to act
 * on.
 */
package com.zennonex.memento.view.draft;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

import java.util.List;

interface StoryDraftContract {

    interface StoryListView extends ListView<Presenter, Story> {
    }

    interface Presenter extends ListPresenter {
        Memento getMemento();

        void showStories(List<Story> list);

        void showStory(Story story);
    }
}
