/*
 * Forwards an EditorLinearLayout media-deletion event to WriteStoryActivity.onMediaDeleted with
 * the same Section.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.model.Section;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

final class SectionSelectListener implements EditorLinearLayout.DeleteMediaListener {
    private final WriteStoryActivity activity6;

    private SectionSelectListener(WriteStoryActivity activity) {
        activity6 = activity;
    }

    public static EditorLinearLayout.DeleteMediaListener create(WriteStoryActivity activity) {
        return new SectionSelectListener(activity);
    }

    @Override
    public void onMediaDeleted(Section section) {
        // The Section is not copied or checked, so the activity receives the object the editor
        // reported.
        activity6.onMediaDeleted(section);
    }
}
