/*
 * Media picker callback that hands the selected path array to the activity's importImages as is;
 * instances come from the static create method.
 */
package com.zennonex.memento.view.update.story;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class StoryMediaListener implements MediaPickerConfig.ResultCallback {

    private final UpdateStoryActivity activity;

    private StoryMediaListener(UpdateStoryActivity context) {
        this.activity = context;
    }

    public static MediaPickerConfig.ResultCallback create(UpdateStoryActivity context) {
        return new StoryMediaListener(context);
    }

    @Override
    public void onResult(String[] pathArray) {
        activity.importImages(pathArray);
    }
}
