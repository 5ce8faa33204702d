/*
 * Ties the story-history view and presenter to the shared list contracts, with Story as the list
 * item type.
 */
package com.zennonex.memento.view.history;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

/**
 * Contract - 日记版本记录
 */
interface StoryHistoryContract {

    interface View2 extends ListView<Presenter, Story> {
    }

    interface Presenter extends ListPresenter {
    }
}
