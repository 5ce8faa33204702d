package com.zennonex.memento.view.write.story;

import android.view.View;

import com.zennonex.memento.widget.editor.EditorLinearLayout;

/**
 * Sends each editor child click to the activity's onOpenKeyboardClick; the view passed in is the child
 * that was clicked.
 */
final class StoryEditorListener implements EditorLinearLayout.OnChildClickListener {
    private final WriteStoryActivity activity;

    private StoryEditorListener(WriteStoryActivity activity) {
        this.activity = activity;
    }

    public static EditorLinearLayout.OnChildClickListener create(WriteStoryActivity activity) {
        return new StoryEditorListener(activity);
    }

    @Override
    public void onChildClick(View view) {
        activity.onOpenKeyboardClick(view);
    }
}
