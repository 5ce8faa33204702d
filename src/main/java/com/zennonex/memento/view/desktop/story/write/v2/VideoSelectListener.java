/*
 * Passes the list returned by the video picker callback to WriteStoryActivity.onVideosSelected.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.widget.video.VideoPickConfig;

import java.util.List;

final class VideoSelectListener implements VideoPickConfig.VideoSelectCallback {
    private final WriteStoryActivity activity8;

    private VideoSelectListener(WriteStoryActivity activity) {
        activity8 = activity;
    }

    public static VideoPickConfig.VideoSelectCallback create(WriteStoryActivity activity) {
        return new VideoSelectListener(activity);
    }

    @Override
    public void onResult(List result) {
        // The List is raw, so no element type is checked here before it reaches the activity.
        activity8.onVideosSelected(result);
    }
}
