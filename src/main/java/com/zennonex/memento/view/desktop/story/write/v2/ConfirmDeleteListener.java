/*
 * Routes a ConfirmDialog click to WriteStoryActivity.onVipClickThree, passing the clicked View
 * through. The activity reference is the only state.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ConfirmDeleteListener implements ConfirmDialog.ConfirmClickListener {
    private final WriteStoryActivity activity7;

    private ConfirmDeleteListener(WriteStoryActivity activity) {
        activity7 = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WriteStoryActivity activity) {
        return new ConfirmDeleteListener(activity);
    }

    /**
     * No check or return value here, so the activity method handles a null view itself.
     */
    @Override
    public void onClick(View view) {
        activity7.onVipClickThree(view);
    }
}
