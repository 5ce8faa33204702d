/*
 * Click listener that forwards each click, with its view, to StoryFragment.onToolClick; it keeps
 * no state beyond the fragment and is built only through create.
 */
package com.zennonex.memento.view.main.memento.story;

import android.view.View;

final class StoryFragmentClickListener implements View.OnClickListener {

    private final StoryFragment fragment;

    private StoryFragmentClickListener(StoryFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StoryFragment fragment) {
        return new StoryFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onToolClick(v);
    }
}
