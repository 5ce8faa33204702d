/*
 * Share-dialog listener that passes the chosen ShareBase straight to
 * PagePastFileDetailActivity.shareImage. It keeps the activity as its only state, and because the
 * constructor is private it is built through create.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;

final class PageShareDialogCallback implements ShareDialog.ShareListener {
    private final PagePastFileDetailActivity activity;

    private PageShareDialogCallback(PagePastFileDetailActivity activity) {
        this.activity = activity;
    }

    public static ShareDialog.ShareListener create(PagePastFileDetailActivity activity) {
        return new PageShareDialogCallback(activity);
    }

    @Override
    public void onShare(ShareBase shareBase) {
        activity.shareImage(shareBase);
    }
}
