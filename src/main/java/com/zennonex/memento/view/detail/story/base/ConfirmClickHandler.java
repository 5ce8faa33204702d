/*
 * Turns a confirm-dialog click into a refresh on the story detail activity: the clicked view is
 * passed straight to its onViewRefresh.
 */
package com.zennonex.memento.view.detail.story.base;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ConfirmClickHandler implements ConfirmDialog.ConfirmClickListener {

    private final StoryDetailActivity activity;

    private ConfirmClickHandler(StoryDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static ConfirmDialog.ConfirmClickListener create(StoryDetailActivity activity) {
        return new ConfirmClickHandler(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onViewRefresh(view);
    }
}
