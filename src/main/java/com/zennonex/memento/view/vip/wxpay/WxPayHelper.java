/*
 * Starts a WeChat payment. The constructor creates and registers an IWXAPI for the given activity.
 * pay then copies the order fields of a WxPayResult into a PayReq and hands it to the WeChat app.
 */
package com.zennonex.memento.view.vip.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WxPayHelper {
    private IWXAPI api;

    public WxPayHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity,"YOUR_WX_APP_ID" ,true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Callers can check this before pay, since pay itself makes no such check.
     */
    public boolean isWxAppInstalled(){
        return  api.isWXAppInstalled();
    }

    public void pay(WxPayResult payResult) {
        PayReq req = new PayReq();

        req.appId = 	payResult.getAppId();
        req.partnerId = payResult.getPartnerId();
        req.prepayId = 	payResult.getPrepayId();
        req.packageValue = "Sign=WXPay";//固定值
        req.nonceStr = payResult.getNonceStr();
        req.timeStamp = 	payResult.getTimeStamp();
        req.sign = payResult.getSign();

        // The payment outcome is not returned here: sendReq only passes the request on, and its
        // boolean result is not read.
        api.sendReq(req);
    }
}
