/*
 * Forwards each EditorLinearLayout text-count change to WriteStoryActivity.updateTextCount. The
 * activity reference is the only state.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.widget.editor.EditorLinearLayout;

final class EditorIndexListener implements EditorLinearLayout.TextCountListener {
    private final WriteStoryActivity activity12;

    private EditorIndexListener(WriteStoryActivity activity) {
        activity12 = activity;
    }

    public static EditorLinearLayout.TextCountListener create(WriteStoryActivity activity) {
        return new EditorIndexListener(activity);
    }

    @Override
    public void onTextCountChanged(int count) {
        // The count arrives unchanged, so zero and any other value reach the activity without
        // filtering.
        activity12.updateTextCount(count);
    }
}
