/*
 * Confirm-dialog listener whose onClick passes the clicked view to StoryFragment.exportStories, so
 * confirming whatever dialog it is attached to runs that fragment method.
 */
package com.zennonex.memento.view.main.memento.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class StoryFragmentConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final StoryFragment fragment;

    private StoryFragmentConfirmListener(StoryFragment fragment) {
        this.fragment = fragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(StoryFragment fragment) {
        return new StoryFragmentConfirmListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.exportStories(view);
    }
}
