/*
 * Shares the current bitmap through the Tencent QQ SDK. The constructor sets the title from a
 * string resource and creates the Tencent instance, so both exist before share runs. share saves
 * the image, puts its path and the builder's title into a Bundle and calls shareToQQ with this
 * object as listener, and each of the three callbacks shows a short toast for success, error or
 * cancel.
 */
package com.zennonex.memento.view.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QzoneShare extends ShareBase implements IUiListener {

    private Tencent tencent;

    QzoneShare(ShareBuilder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.share_qzone));
        tencent = Tencent.createInstance(
                "YOUR_QQ_APP_ID",
                builder.activity.getApplicationContext());
    }

    @Override
    public void share() {
        String filePath = saveShareImage(builder.activity, builder.bitmap);
        // An empty path means the save failed; the SDK is not called and no toast appears.
        if (!TextUtils.isEmpty(filePath)) {
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", filePath);
            params.putString("appName", builder.title);
            params.putInt("req_type", 5);
            // This flag is the only parameter that differs from ShareQq's request.
            params.putInt("cflag", 1);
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
