/*
 * Forwards a click on a child view of EditorLinearLayout to WriteStoryActivity.onEditorViewClick.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import android.view.View;

import com.zennonex.memento.widget.editor.EditorLinearLayout;

final class EditorViewClickListener implements EditorLinearLayout.OnChildClickListener {
    private final WriteStoryActivity activity16;

    private EditorViewClickListener(WriteStoryActivity activity) {
        activity16 = activity;
    }

    public static EditorLinearLayout.OnChildClickListener create(WriteStoryActivity activity) {
        return new EditorViewClickListener(activity);
    }

    @Override
    public void onChildClick(View view) {
        // The clicked child is passed as is. Working out which child or section it belongs to
        // happens in the activity, not here.
        activity16.onEditorViewClick(view);
    }
}
