/*
 * Adapts a StoryFragment to ConfirmDialog.ConfirmClickListener; a confirm click calls
 * fragment.removeSelectedStories with the clicked View, and the stories to remove are whatever the
 * fragment holds at that time.
 */
package com.zennonex.memento.view.main.memento.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class StoryFragmentRemoveConfirmListener implements ConfirmDialog.ConfirmClickListener
{
    private final StoryFragment fragment;

    private StoryFragmentRemoveConfirmListener(StoryFragment p0)
    {
        super();
        this.fragment = p0;
    }

    public static ConfirmDialog.ConfirmClickListener create(StoryFragment p0)
    {
        return new StoryFragmentRemoveConfirmListener(p0);
    }

    @Override
    public void onClick(View p0)
    {
        this.fragment.removeSelectedStories(p0);
    }
}
