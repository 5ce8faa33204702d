/*
 * Adapts a StoryFragment to CategoryDialog.OnSelectListener; when the dialog reports a selection,
 * both Memento arguments are forwarded unchanged and in the same order to
 * fragment.confirmMoveStories.
 */
package com.zennonex.memento.view.main.memento.story;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.category.CategoryDialog;

final class StoryFragmentCategoryListener implements CategoryDialog.OnSelectListener
{
    private final StoryFragment fragment;

    private StoryFragmentCategoryListener(StoryFragment p0)
    {
        super();
        this.fragment = p0;
    }

    public static CategoryDialog.OnSelectListener create(StoryFragment p0)
    {
        return new StoryFragmentCategoryListener(p0);
    }

    @Override
    public void onSelected(Memento p0, Memento p1)
    {
        this.fragment.confirmMoveStories(p0, p1);
    }
}
