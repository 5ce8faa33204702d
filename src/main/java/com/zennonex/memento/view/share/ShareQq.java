/*
 * QQ friend target. The constructor sets the title and creates the Tencent instance. share saves
 * the bitmap, passes the file path and title in a Bundle to shareToQQ, and gets the outcome
 * through its own IUiListener callbacks, each showing a short toast. The request matches
 * QzoneShare's except that no cflag is put.
 */
package com.zennonex.memento.view.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQq extends ShareBase implements IUiListener {

    private Tencent tencent;

    ShareQq(ShareBuilder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.share_qq));
        tencent = Tencent.createInstance(
                "YOUR_QQ_APP_ID",
                builder.activity.getApplicationContext());
    }

    @Override
    public void share() {
        String filePath = saveShareImage(builder.activity, builder.bitmap);
        // If saving returns an empty path, share returns without calling the SDK or showing any
        // message.
        if (!TextUtils.isEmpty(filePath)) {
            Bundle params = new Bundle();
            //可以设置分享内容
            params.putString("imageLocalUrl", filePath);
            params.putString("appName", builder.title);
            params.putInt("req_type", 5);
            tencent.shareToQQ(builder.activity, params, this);
        }
    }

    @Override
    public void onComplete(Object o) {
        ToastUtils.showShort(builder.activity, "成功分享");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showShort(builder.activity, "分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtils.showShort(builder.activity, "分享取消");
    }
}
