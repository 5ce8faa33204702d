/*
 * Adapter for the editor's media-deletion callback that passes the deleted section to the
 * activity's onSectionChanged, keeping no state of its own.
 */
package com.zennonex.memento.view.update.story;

import com.zennonex.memento.model.Section;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

final class StorySectionListener implements EditorLinearLayout.DeleteMediaListener {

    private final UpdateStoryActivity activity;

    private StorySectionListener(UpdateStoryActivity activity) {
        this.activity = activity;
    }

    public static EditorLinearLayout.DeleteMediaListener create(UpdateStoryActivity activity) {
        return new StorySectionListener(activity);
    }

    @Override
    public void onMediaDeleted(Section section) {
        activity.onSectionChanged(section);
    }
}
