/*
 * WeChat Moments target: it reuses the api created in ShareWeChat and replaces only the title and
 * share. Instead of an intent, share saves the image and sends an SDK request whose image object
 * points at the saved path, with the scene set to the timeline. Any exception is printed and
 * swallowed, so the user sees no message when it fails.
 */
package com.zennonex.memento.view.share;

import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 微信朋友圈分享
 */
public class ShareMoments extends ShareWeChat {

    ShareMoments(ShareBuilder builder) {
        super(builder);
        // Runs after the WeChat constructor, so this title replaces the one set there.
        builder.setTitle(builder.activity.getResources().getString(R.string.share_moments));
    }

    @Override
    public void share() {
        try {
            // The install check comes first, so no image file is written when WeChat is missing.
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShort(builder.activity, "请安装微信客户端");
            } else {
                String filePath = saveShareImage(builder.activity, builder.bitmap);
                //微信分享图片
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(filePath);

                //初始化 WXMediaMessage 对象
                //WXMediaMessage 提供的实现 WXMediaMessage.IMediaObject
                //的mMediaObject 的引用
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline; //WXSceneSession是分享到好友会话 WXSceneTimeline是分享到朋友圈 WXSceneFavorite是收藏

                //调用api接口，发送数据到微信
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
