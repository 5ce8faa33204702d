package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;

/**
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler, plain: it asks the
 * package manager whether the Weibo client (com.sina.weibo) is installed, and a share hands the
 * image to that client with a plain send intent; without the client nothing is sent.
 */
public class WbShareHandler {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return isWbAppInstalled();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public boolean isWbAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * clientOnly is ignored. Without the Weibo client this returns with nothing sent, where the
     * SDK falls back to sharing through its web page when clientOnly is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!isWbAppInstalled() || message == null || message.imageObject == null
                || message.imageObject.imagePath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(message.imageObject.imagePath)));
        activity.startActivity(intent);
    }
}
