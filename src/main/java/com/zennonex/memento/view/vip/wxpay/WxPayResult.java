/*
 * Holds six strings behind getters only; the class assigns nothing itself, so every field stays
 * null until something outside its own code fills it.
 */
package com.zennonex.memento.view.vip.wxpay;

/**
 * 微信支付下单结果
 * 服务端返回的调起微信支付所需参数，原样交给 PayReq
 */
public class WxPayResult {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
