/*
 * Confirm-button callback for the clear-all-drafts dialog. It holds the StoryDraftFragment and
 * forwards the click to clearAllConfirmed, passing the dialog's view on unchanged.
 */
package com.zennonex.memento.view.draft;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;


final class ClearAllClickListener implements ConfirmDialog.ConfirmClickListener {
    private final StoryDraftFragment fragment;

    private ClearAllClickListener(StoryDraftFragment storyDraftFragment) {
        this.fragment = storyDraftFragment;
    }

    public static ConfirmDialog.ConfirmClickListener create(StoryDraftFragment storyDraftFragment) {
        return new ClearAllClickListener(storyDraftFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.clearAllConfirmed(view);
    }
}
