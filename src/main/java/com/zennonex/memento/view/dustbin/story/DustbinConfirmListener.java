package com.zennonex.memento.view.dustbin.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * Forwards the confirm button's click to the fragment's restoreAllStories, passing the clicked view
 * unchanged.
 */
final class DustbinConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final DustbinStoryFragment target;

    private DustbinConfirmListener(DustbinStoryFragment target) {
        this.target = target;
    }

    /**
     * A new listener is created per call, so each dialog gets one bound to the given fragment.
     */
    public static ConfirmDialog.ConfirmClickListener create(DustbinStoryFragment target) {
        return new DustbinConfirmListener(target);
    }

    @Override
    public void onClick(View view) { 
        this.target.restoreAllStories(view);
    }

}
