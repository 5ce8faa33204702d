/*
 * Forwards each click on the view it is attached to, with the clicked view, to the story view's
 * onVideoSectionClick.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.view.View;

final class DetailStoryViewNavClickListener implements View.OnClickListener {
    private final DetailStoryViewV3 view;

    private DetailStoryViewNavClickListener(final DetailStoryViewV3 view) {
        this.view = view;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance bound to a
     * story view.
     */
    public static View.OnClickListener create(final DetailStoryViewV3 view) {
        return new DetailStoryViewNavClickListener(view);
    }

    @Override
    public void onClick(final View v) {
        this.view.onVideoSectionClick(v);
    }
}
