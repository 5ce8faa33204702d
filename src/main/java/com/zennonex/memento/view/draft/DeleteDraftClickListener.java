/*
 * Confirm-button callback for deleting one draft. It captures the fragment, an adapter position
 * and the Story when the dialog is built, and on click passes them with the clicked view to
 * deleteDraft.
 */
package com.zennonex.memento.view.draft;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Story;


final class DeleteDraftClickListener implements ConfirmDialog.ConfirmClickListener {
    private final StoryDraftFragment fragment;
    /**
     * Adapter index captured when the dialog was built; deleteDraft removes whatever item sits at
     * this index when the click arrives.
     */
    private final int position;
    private final Story story;

    private DeleteDraftClickListener(StoryDraftFragment storyDraftFragment, int i, Story story) {
        this.fragment = storyDraftFragment;
        this.position = i;
        this.story = story;
    }

    public static ConfirmDialog.ConfirmClickListener create(StoryDraftFragment storyDraftFragment, int i, Story story) {
        return new DeleteDraftClickListener(storyDraftFragment, i, story);
    }

    @Override
    public void onClick(View view) {
        this.fragment.deleteDraft(this.position, this.story, view);
    }
}
