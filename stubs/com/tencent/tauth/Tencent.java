package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ Open SDK's com.tencent.tauth.Tencent (not on Maven Central), plain: QQ
 * sign-in and share need the QQ client, which this stand-in does not talk to. Without the client
 * (com.tencent.mobileqq) a request ends with onError; with it, with onCancel, as when the user
 * backs out.
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    private boolean isQqInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void unanswered(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (isQqInstalled()) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(-6, "QQ is not installed"));
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        unanswered(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unanswered(listener);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * A result for one of the SDK's request codes: a cancelled screen ends in onCancel.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null && resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
        return true;
    }
}
