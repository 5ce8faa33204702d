/*
 * Defines the view and presenter pair for a calendar of stories: the view receives one day's list
 * of stories and a string-keyed map of calendar days to mark.
 */
package com.zennonex.memento.view.main.calendar.story;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;
import java.util.Map;

interface CalendarStoryContract {
    interface StoryView extends PresenterView<StoryPresenterBase> {
        void showStories(List<Story> list);

        void showMarkedDays(Map<String, com.haibin.calendarview.Calendar> markedDays);
    }

    interface StoryPresenterBase extends Presenter {
    }

}
