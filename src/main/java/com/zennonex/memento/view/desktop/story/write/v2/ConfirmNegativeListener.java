/*
 * Routes a ConfirmDialog click to WriteStoryActivity.onVipClickTwo, passing the clicked View
 * through. The activity reference is the only state.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ConfirmNegativeListener implements ConfirmDialog.ConfirmClickListener {
    private final WriteStoryActivity activity4;

    private ConfirmNegativeListener(WriteStoryActivity activity) {
        activity4 = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WriteStoryActivity activity) {
        return new ConfirmNegativeListener(activity);
    }

    /**
     * No check or return value here, so the activity method handles a null view itself.
     */
    @Override
    public void onClick(View view) {
        activity4.onVipClickTwo(view);
    }
}
