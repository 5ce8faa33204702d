/*
 * Runs the same handle-and-finish flow as the login screen. The intent goes to the WeChat API,
 * which calls back onResp. onResp turns a pay response into one EventBus event, posted straight
 * from the callback without a thread switch. Every response, of any type, ends the screen.
 */
package com.zennonex.memento.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennonex.memento.model.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果
 * WeChat opens this screen with the result of a WxPayHelper.pay request. A paid result is posted
 * as Event 11, anything else as Event 9 (not paid), which the VIP screens turn into their dialog
 * or toast; the screen closes itself.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // An intent that is not from WeChat is not handled and only closes the screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Stored so that a later getIntent returns this intent rather than the first one.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types post nothing but still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only ERR_OK counts as paid; every other code, a cancel included, takes the other
                // branch.
                EventBus.getDefault().post(new Event(Event.WX_PAY_SUCCESS));
            } else {
                EventBus.getDefault().post(new Event(Event.ALIPAY_CANCEL));
            }
        }
        finish();
    }
}
