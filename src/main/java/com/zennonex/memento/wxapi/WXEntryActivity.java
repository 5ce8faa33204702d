/*
 * onCreate and onNewIntent both hand the intent to the WeChat API, which calls back onResp. onResp
 * starts a plain thread for the two HTTP calls and closes the screen at once without waiting. The
 * result therefore arrives later through post, from a thread that holds no reference to the
 * activity, since both helpers are static.
 */
package com.zennonex.memento.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.WXUserInfo;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录结果
 * WeChat opens this screen with the result of a SendAuth request (LoginActivity,
 * RegisterEmailActivity, SecurityActivity). The code is exchanged with WeChat's OAuth API for the
 * user's profile, which is posted on the main thread as a WXUserInfo; a refused, cancelled or
 * failed login is posted as Event -1. A share result only closes the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String OAUTH_URL = "https://api.weixin.qq.com/sns/";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument turns off the SDK's signature check for this API object.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // An intent the API cannot handle only closes the screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns this intent rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type, such as a share result, goes straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The type check above makes this response a SendAuth.Resp.
                String code = ((SendAuth.Resp) resp).code;
                // The HTTP calls block, and Android forbids network access on the main thread, so
                // they run here; a null result becomes the error event in post.
                new Thread(() -> post(fetchUserInfo(code))).start();
            } else {
                post(new Event(Event.OPEN_LOGIN_ERROR));
            }
        }
        finish();
    }

    /**
     * access_token for the code, then the profile (openid, nickname, unionid); null when either
     * call fails.
     */
    private static WXUserInfo fetchUserInfo(String code) {
        try {
            OkHttpClient client = new OkHttpClient();
            // The first call exchanges the one-time code for an access_token and openid.
            JsonObject token = get(client, OAUTH_URL + "oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                    + "&code=" + code + "&grant_type=authorization_code");
            // An error reply from the service is still JSON, just without access_token, so it
            // counts as failure here.
            if (token == null || !token.has("access_token")) {
                return null;
            }
            JsonObject info = get(client, OAUTH_URL + "userinfo?access_token=" + token.get("access_token").getAsString()
                    + "&openid=" + token.get("openid").getAsString());
            // A profile without unionid counts as a failed login.
            if (info == null || !info.has("unionid")) {
                return null;
            }
            return new Gson().fromJson(info, WXUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JsonObject get(OkHttpClient client, String url) throws java.io.IOException {
        // try-with-resources closes the response, and its body, on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body gives null rather than an exception.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /**
     * The subscribers touch their views, so the result is posted on the main thread.
     */
    private static void post(Object result) {
        Object event = result != null ? result : new Event(Event.OPEN_LOGIN_ERROR);
        // The event is fixed before posting, and the main-looper Handler runs the EventBus post on
        // the main thread whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
    }
}
