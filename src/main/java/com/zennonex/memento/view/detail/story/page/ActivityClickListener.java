/*
 * Forwards each click, with the clicked view, to the story page adapter's onBackClick. The private
 * constructor leaves create as the only way to build one.
 */
package com.zennonex.memento.view.detail.story.page;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
    private final StoryPageAdapter outer;

    private ActivityClickListener(final StoryPageAdapter outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(final StoryPageAdapter outer) {
        return new ActivityClickListener(outer);
    }

    @Override
    public void onClick(final View view) {
        this.outer.onBackClick(view);
    }
}
