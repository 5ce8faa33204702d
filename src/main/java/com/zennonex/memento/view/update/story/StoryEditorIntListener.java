/*
 * Adapter that forwards every text count change reported by the editor layout to the activity's
 * updateWordCount, passing the count unchanged.
 */
package com.zennonex.memento.view.update.story;

import com.zennonex.memento.widget.editor.EditorLinearLayout;

final class StoryEditorIntListener implements EditorLinearLayout.TextCountListener {

    private final UpdateStoryActivity activity;

    private StoryEditorIntListener(UpdateStoryActivity activity) {
        this.activity = activity;
    }

    public static EditorLinearLayout.TextCountListener create(UpdateStoryActivity activity) {
        return new StoryEditorIntListener(activity);
    }

    @Override
    public void onTextCountChanged(int count) {
        activity.updateWordCount(count);
    }
}
