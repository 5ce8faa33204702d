/*
 * Routes a ConfirmDialog click to WriteStoryActivity.onVipClickFour, passing the clicked View
 * through. The activity reference is the only state.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ConfirmCancelListener implements ConfirmDialog.ConfirmClickListener {
    private final WriteStoryActivity activity11;

    private ConfirmCancelListener(WriteStoryActivity activity) {
        activity11 = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(WriteStoryActivity activity) {
        return new ConfirmCancelListener(activity);
    }

    /**
     * No check or return value here, so the activity method handles a null view itself.
     */
    @Override
    public void onClick(View view) {
        activity11.onVipClickFour(view);
    }
}
