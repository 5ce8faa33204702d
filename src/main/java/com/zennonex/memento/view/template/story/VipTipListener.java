/*
 * Confirm-dialog listener that forwards the sure click to the fragment's openVip, which starts
 * VIPActivity.
 */
package com.zennonex.memento.view.template.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class VipTipListener implements ConfirmDialog.ConfirmClickListener {
    /**
     * Holds a strong reference to the fragment for as long as the dialog keeps this listener.
     */
    private final StoryTemplateFragment fragment;

    private VipTipListener(StoryTemplateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the interface type, so callers depend only on ConfirmClickListener.
     */
    public static ConfirmDialog.ConfirmClickListener create(StoryTemplateFragment fragment) {
        return new VipTipListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.openVip(view);
    }
}
