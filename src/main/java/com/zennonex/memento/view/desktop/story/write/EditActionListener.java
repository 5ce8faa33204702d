/*
 * Forwards the position chosen in a SelectDialog to the activity's onActionSelected, which decides
 * between discarding and saving a draft.
 */
package com.zennonex.memento.view.desktop.story.write;

import com.zennonex.memento.base.dialog.SelectDialog;

final class EditActionListener implements SelectDialog.ItemClickListener {
    private final WriteStoryWidgetActivity activity;

    private EditActionListener(WriteStoryWidgetActivity activity) {
        this.activity = activity;
    }

    public static SelectDialog.ItemClickListener newInstance(WriteStoryWidgetActivity activity) {
        return new EditActionListener(activity);
    }

    @Override
    public void onItemSelected(int position) {
        activity.onActionSelected(position);
    }
}
