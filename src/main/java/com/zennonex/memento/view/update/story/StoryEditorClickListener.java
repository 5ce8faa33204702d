/*
 * Adapter that forwards clicks on the editor layout's children to the activity's onEditorClick
 * with the clicked view; it holds only the activity.
 */
package com.zennonex.memento.view.update.story;

import android.view.View;

import com.zennonex.memento.widget.editor.EditorLinearLayout;

final class StoryEditorClickListener implements EditorLinearLayout.OnChildClickListener {

    private final UpdateStoryActivity activity;

    private StoryEditorClickListener(UpdateStoryActivity activity) {
        this.activity = activity;
    }

    public static EditorLinearLayout.OnChildClickListener create(UpdateStoryActivity activity) {
        return new StoryEditorClickListener(activity);
    }

    @Override
    public void onChildClick(View v) {
        activity.onEditorClick(v);
    }
}
