/*
 * Answers an EditorLinearLayout insert-image request by calling WriteStoryActivity.saveStory with
 * no arguments. The activity reference is the only state.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.widget.editor.EditorLinearLayout;

final class EditorSaveListener implements EditorLinearLayout.InsertImageListener {
    private final WriteStoryActivity activity5;

    private EditorSaveListener(WriteStoryActivity activity) {
        activity5 = activity;
    }

    public static EditorLinearLayout.InsertImageListener create(WriteStoryActivity activity) {
        return new EditorSaveListener(activity);
    }

    @Override
    public void onInsertImage() {
        activity5.saveStory();
    }
}
