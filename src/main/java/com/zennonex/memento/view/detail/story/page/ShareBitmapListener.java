/*
 * Receives the bitmap that StoryShareView reports through onCaptured and hands it straight to the
 * detail activity's onShareBitmap. The activity reference is fixed when create builds the
 * listener.
 */
package com.zennonex.memento.view.detail.story.page;

import android.graphics.Bitmap;

import com.zennonex.memento.view.detail.story.share.StoryShareView;

final class ShareBitmapListener implements StoryShareView.ShareListener {
    private final PageStoryDetailActivity activity;

    private ShareBitmapListener(final PageStoryDetailActivity activity) {
        this.activity = activity;
    }

    public static StoryShareView.ShareListener create(final PageStoryDetailActivity activity) {
        return new ShareBitmapListener(activity);
    }

    @Override
    public void onCaptured(final Bitmap bitmap) {
        this.activity.onShareBitmap(bitmap);
    }
}
