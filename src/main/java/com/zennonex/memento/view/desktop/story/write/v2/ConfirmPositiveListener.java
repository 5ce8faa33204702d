/*
 * Routes a ConfirmDialog click to WriteStoryActivity.onVipClickOne, passing the clicked View
 * through. The activity reference is the only state.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ConfirmPositiveListener implements ConfirmDialog.ConfirmClickListener {
    private final WriteStoryActivity activity2;

    private ConfirmPositiveListener(WriteStoryActivity activity) {
        activity2 = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WriteStoryActivity activity) {
        return new ConfirmPositiveListener(activity);
    }

    /**
     * No check or return value here, so the activity method handles a null view itself.
     */
    @Override
    public void onClick(View view) {
        activity2.onVipClickOne(view);
    }
}
