/*
 * Ties a confirm dialog's click to deleting one story. The factory method of captures the
 * activity, the list position and the story, and onClick passes all three, plus the clicked view,
 * to the activity's deleteStory.
 */
package com.zennonex.memento.view.main.calendar.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Story;

final class StoryConfirmClickListener implements ConfirmDialog.ConfirmClickListener {
    private final CalendarStoryActivity activity;
    private final int position;
    private final Story story;

    private StoryConfirmClickListener(CalendarStoryActivity activity,
            int position,
            Story story) {
        this.activity = activity;
        this.position = position;
        this.story = story;
    }

    public static ConfirmDialog.ConfirmClickListener of(CalendarStoryActivity activity,
            int position,
            Story story) {
        return new StoryConfirmClickListener(activity, position, story);
    }

    @Override
    public void onClick(View v) {
        activity.deleteStory(position, story, v);
    }
}
