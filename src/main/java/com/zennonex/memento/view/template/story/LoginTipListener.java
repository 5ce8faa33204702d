/*
 * Confirm-dialog listener that forwards the sure click to the fragment's onVipClick, which opens
 * VIPActivity.
 */
package com.zennonex.memento.view.template.story;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class LoginTipListener implements ConfirmDialog.ConfirmClickListener {
    /**
     * Holds a strong reference to the fragment for as long as the dialog keeps this listener.
     */
    private final StoryTemplateFragment fragment;

    private LoginTipListener(StoryTemplateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the interface type, so callers depend only on ConfirmClickListener.
     */
    public static ConfirmDialog.ConfirmClickListener create(StoryTemplateFragment fragment) {
        return new LoginTipListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onVipClick(view);
    }
}
