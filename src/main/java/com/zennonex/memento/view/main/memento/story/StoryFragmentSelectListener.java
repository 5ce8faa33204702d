package com.zennonex.memento.view.main.memento.story;

import com.zennonex.memento.base.dialog.SelectDialog;

/**
 * Forwards the selected index unchanged to StoryFragment.onStoryMenuItem, so index meaning is
 * defined by the fragment.
 */
final class StoryFragmentSelectListener implements SelectDialog.ItemClickListener {

    private final StoryFragment fragment;

    private StoryFragmentSelectListener(StoryFragment fragment) {
        this.fragment = fragment;
    }

    public static SelectDialog.ItemClickListener create(StoryFragment fragment) {
        return new StoryFragmentSelectListener(fragment);
    }

    @Override
    public void onItemSelected(int index) {
        fragment.onStoryMenuItem(index);
    }
}
