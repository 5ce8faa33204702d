/*
 * Confirm-dialog listener that captures a Memento when it is created and, on confirm, passes it
 * with the clicked view to StoryFragment.moveSelectedStories. Because the memento is fixed at
 * construction, the target is chosen when the dialog is built, not when it is confirmed.
 */
package com.zennonex.memento.view.main.memento.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;

final class StoryFragmentDeleteListener implements ConfirmDialog.ConfirmClickListener {

    private final StoryFragment fragment;

    private final Memento memento;

    private StoryFragmentDeleteListener(StoryFragment fragment, Memento memento) {
        this.fragment = fragment;
        this.memento = memento;
    }

    public static ConfirmDialog.ConfirmClickListener create(StoryFragment fragment, Memento memento) {
        return new StoryFragmentDeleteListener(fragment, memento);
    }

    @Override
    public void onClick(View view) {
        fragment.moveSelectedStories(memento, view);
    }
}
