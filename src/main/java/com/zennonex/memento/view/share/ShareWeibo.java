/*
 * Weibo target built on WbShareHandler. The constructor sets the title, registers the app with the
 * SDK and sets the progress colour, all before share can run. share checks that the Weibo app is
 * installed, saves the image and sends a WeiboMultiMessage whose image object points at the saved
 * path.
 */
package com.zennonex.memento.view.share;

import android.text.TextUtils;

import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

public class ShareWeibo extends ShareBase {

    private WbShareHandler weiboHandler;

    ShareWeibo(ShareBuilder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.share_sina));
        weiboHandler = new WbShareHandler(builder.activity);
        weiboHandler.registerApp();
        weiboHandler.setProgressColor(0xff33b5e5);
    }

    @Override
    public void share() {
        // When the app is missing, a toast with a resource string is shown and no file is written.
        if (!weiboHandler.isWbAppInstalled()) {
            ToastUtils.showShort(builder.activity, R.string.not_install_weibo);
        } else {
            String filePath = saveShareImage(builder.activity, builder.bitmap);
            // An empty path means the save failed, so nothing is sent and no message is shown.
            if (!TextUtils.isEmpty(filePath)) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                ImageObject imageObject = new ImageObject();
                imageObject.imagePath = filePath;
                weiboMessage.imageObject = imageObject;

                WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
                weiboMultiMessage.imageObject = imageObject;
                weiboHandler.shareMessage(weiboMultiMessage, false);
            }
        }
    }
}
