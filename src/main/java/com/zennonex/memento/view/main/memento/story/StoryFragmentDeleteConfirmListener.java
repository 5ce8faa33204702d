/*
 * Ties a StoryFragment and the Story captured at creation to a ConfirmDialog click; on confirm,
 * fragment.deleteStory receives that story and the clicked View, so the target is fixed before the
 * dialog shows.
 */
package com.zennonex.memento.view.main.memento.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Story;

final class StoryFragmentDeleteConfirmListener implements ConfirmDialog.ConfirmClickListener
{
    private final StoryFragment fragment;
    private final Story story;

    private StoryFragmentDeleteConfirmListener(StoryFragment p0, Story p1)
    {
        super();
        this.fragment = p0;
        this.story = p1;
    }

    public static ConfirmDialog.ConfirmClickListener create(StoryFragment p0, Story p1)
    {
        return new StoryFragmentDeleteConfirmListener(p0, p1);
    }

    @Override
    public void onClick(View p0)
    {
        this.fragment.deleteStory(this.story, p0);
    }
}
