/*
 * Links the story share view's capture callback to the activity. Once a bitmap is captured, the
 * activity opens its share dialog with that bitmap.
 */
package com.zennonex.memento.view.detail.story.base;

import android.graphics.Bitmap;

import com.zennonex.memento.view.detail.story.share.StoryShareView;

final class ShareBitmapHandler implements StoryShareView.ShareListener {
    private final StoryDetailActivity activity;

    private ShareBitmapHandler(StoryDetailActivity activity) {
        this.activity = activity;
    }

    public static StoryShareView.ShareListener create(StoryDetailActivity activity) {
        return new ShareBitmapHandler(activity);
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        // The bitmap from the capture is passed on unchanged.
        activity.showShareDialog(bitmap);
    }
}
