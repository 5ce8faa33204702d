/*
 * WeChat friend target and base of ShareMoments. The constructor sets the title, creates the SDK
 * api and runs handleIntent on the activity's current intent with this as handler, so callback
 * data in that intent is routed to onReq or onResp. share skips the SDK request path: it saves the
 * image, builds an ACTION_SEND intent with a URI suited to the platform level, and starts WeChat's
 * image share screen directly. shareWebpage sends a link through the SDK and is reached from
 * onReq.
 */
package com.zennonex.memento.view.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ShareWeChat extends ShareBase implements IWXAPIEventHandler {

    /**
     * Package-visible so ShareMoments can send its own requests through the same api.
     */
    IWXAPI api;

    ShareWeChat(ShareBuilder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.share_we_chat));
        String APP_ID = "YOUR_WECHAT_APP_ID";
        api = WXAPIFactory.createWXAPI(builder.activity, APP_ID, false);
        api.handleIntent(builder.activity.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Answers any incoming request by sending the webpage as a chat message, because type 0
        // selects the session scene.
        shareWebpage(0);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only the denied, cancelled and OK codes show a toast; any other code is ignored.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showShort(builder.activity, "分享失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort(builder.activity, "取消分享");
                break;
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showShort(builder.activity, "分享成功");
                break;
        }
    }

    void shareWebpage(int type) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(builder.activity, "请安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // ShareBuilder has no setters for url or description, so both stay null unless
            // assigned within the package.
            webpage.webpageUrl = builder.url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            Bitmap thumb = BitmapFactory.decodeResource(builder.activity.getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);
            msg.title = builder.title;
            msg.description = builder.description;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Type 0 sends to a chat; any other value posts to the timeline.
            req.scene = (type == 0) ?
                    SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    @Override
    public void share() {
        try {
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShort(builder.activity, "请安装微信客户端");
            } else {
                String filePath = saveShareImage(builder.activity, builder.bitmap);
                if (!TextUtils.isEmpty(filePath)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    Uri uri;
                    // On Android 14 and later the save result is parsed as a URI string. On 7.0 to
                    // 13 the file path is wrapped by the app's FileProvider, whose authority must
                    // match the one given below. Below 7.0 a plain file URI is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // Android 14 及以上直接解析保存返回的 URI
                        uri = Uri.parse(filePath);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Android 7.0+ 使用 FileProvider
                        uri = FileProvider.getUriForFile(
                                builder.activity,
                                "com.zennonex.memento.provider",
                                new File(filePath));
                    } else {
                        // Android 7.0 以下使用 file:// URI
                        uri = Uri.fromFile(new File(filePath));
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The read grant lets WeChat open a content URI that belongs to this app.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/*");
                    // Targets WeChat's share screen by class name; if it cannot be started, the
                    // exception reaches the catch and the failure toast shows.
                    shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    // The result goes back to the activity with request code 1, not to this class.
                    builder.activity.startActivityForResult(shareIntent, 1);
                }
            }
        } catch (Exception e) {
            ToastUtils.showShort(builder.activity, "分享失败");
            e.printStackTrace();
        }
    }
}
