/*
 * Video picker callback that passes the selected raw list, unchecked, to the activity's
 * loadSections; it holds only the activity.
 */
package com.zennonex.memento.view.update.story;

import com.zennonex.memento.widget.video.VideoPickConfig;

import java.util.List;

final class StoryVideoListener implements VideoPickConfig.VideoSelectCallback {

    private final UpdateStoryActivity activity;

    private StoryVideoListener(UpdateStoryActivity context) {
        this.activity = context;
    }

    public static VideoPickConfig.VideoSelectCallback create(UpdateStoryActivity context) {
        return new StoryVideoListener(context);
    }

    @Override
    public void onResult(List videos) {
        activity.loadSections(videos);
    }
}
