package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ Open SDK's com.tencent.connect.UserInfo, plain: the QQ profile service is
 * not reachable from here, so a request ends with onError (no valid session, or no service).
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * This always ends in onError; the SDK fetches the profile and calls onComplete.
     */
    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "QQ session is not valid"));
        } else {
            listener.onError(new UiError(-6, "QQ profile service is not available"));
        }
    }
}
