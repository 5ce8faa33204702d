/*
 * Carries a captured bitmap through the share dialog. When a share target is chosen, the stored
 * bitmap and that target go to the activity's shareBitmap.
 */
package com.zennonex.memento.view.detail.story.base;

import android.graphics.Bitmap;

import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;

final class ShareResultHandler implements ShareDialog.ShareListener {

    /**
     * Fixed when the handler is created, so each onShare call shares this same image, whichever
     * target is picked.
     */
    private final Bitmap              bitmap;
    private final StoryDetailActivity activity;

    private ShareResultHandler(StoryDetailActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public static ShareDialog.ShareListener create(StoryDetailActivity activity, Bitmap bitmap) {
        return new ShareResultHandler(activity, bitmap);
    }

    @Override
    public void onShare(ShareBase share) {
        // The dialog supplies only the target. The image comes from the field, so each bitmap
        // needs its own handler instance.
        activity.shareBitmap(bitmap, share);
    }
}
