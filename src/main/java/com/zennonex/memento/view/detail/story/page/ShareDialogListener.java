/*
 * Bridges ShareDialog's choice callback to the detail activity: each chosen ShareBase target is
 * passed unchanged to onShareSelected. It is built only through create, which wraps the given
 * activity.
 */
package com.zennonex.memento.view.detail.story.page;

import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;

final class ShareDialogListener implements ShareDialog.ShareListener {
    private final PageStoryDetailActivity activity;

    private ShareDialogListener(final PageStoryDetailActivity activity) {
        this.activity = activity;
    }

    public static ShareDialog.ShareListener create(final PageStoryDetailActivity activity) {
        return new ShareDialogListener(activity);
    }

    @Override
    public void onShare(final ShareBase share) {
        this.activity.onShareSelected(share);
    }
}
