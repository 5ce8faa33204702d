/*
 * Confirm-button handler for permanently deleting one story from the dustbin. It captures the
 * adapter position and the story when the dialog is built and passes both to clearStory on click.
 * The position used is therefore the one seen when the dialog opened; it is not read again at
 * click time.
 */
package com.zennonex.memento.view.dustbin.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Story;

final class ClearStoryListener implements ConfirmDialog.ConfirmClickListener {

    private final DustbinStoryFragment fragment;
    private final int position;
    private final Story story;

    private ClearStoryListener(DustbinStoryFragment fragment, int position, Story story) {
        this.fragment = fragment;
        this.position = position;
        this.story = story;
    }

    public static ConfirmDialog.ConfirmClickListener create(DustbinStoryFragment fragment, int position, Story story) {
        return new ClearStoryListener(fragment, position, story);
    }

    @Override
    public void onClick(View v) {
        fragment.clearStory(position, story, v);
    }
}
