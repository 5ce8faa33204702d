package com.zennonex.memento.view.detail.widget.page;

import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;


/**
 * Share-dialog callback that hands the chosen share target straight to the activity's performShare;
 * it keeps no state beyond the activity reference.
 */
final class ShareItemListener implements ShareDialog.ShareListener {
    private final PageStoryDetailWidgetActivity activity;

    private ShareItemListener(PageStoryDetailWidgetActivity activity) {
        this.activity = activity;
    }

    public static ShareDialog.ShareListener create(PageStoryDetailWidgetActivity activity) {
        return new ShareItemListener(activity);
    }

    @Override
    public void onShare(ShareBase shareBase) {
        this.activity.performShare(shareBase);
    }
}
