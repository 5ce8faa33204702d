/*
 * Passes each click, with its view, to the story page adapter's onShareClick. The private
 * constructor makes create the only way to build one.
 */
package com.zennonex.memento.view.detail.story.page;

import android.view.View;

final class PageClickListener implements View.OnClickListener {
    private final StoryPageAdapter outer;

    private PageClickListener(final StoryPageAdapter outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(final StoryPageAdapter outer) {
        return new PageClickListener(outer);
    }

    @Override
    public void onClick(final View view) {
        this.outer.onShareClick(view);
    }
}
