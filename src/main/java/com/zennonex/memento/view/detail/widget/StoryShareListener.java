/*
 * Share dialog listener that passes the chosen ShareBase target straight to the fragment's
 * shareImage, keeping the fragment referenced for as long as the listener lives.
 */
package com.zennonex.memento.view.detail.widget;

import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;

final class StoryShareListener implements ShareDialog.ShareListener {
    private final StoryDetailFragment fragment;

    private StoryShareListener(final StoryDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static ShareDialog.ShareListener create(final StoryDetailFragment fragment) {
        return new StoryShareListener(fragment);
    }

    @Override
    public void onShare(ShareBase platform) {
        fragment.shareImage(platform);
    }

}
