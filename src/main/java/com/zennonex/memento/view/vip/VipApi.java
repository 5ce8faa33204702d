/*
 * Declares the Retrofit endpoints for membership. One form-encoded POST fetches the price list as
 * a VIPBean. Four others create payment orders: the Alipay paths return a String and the WeChat
 * Pay paths return a WxPayResult, each wrapped in a ResultBean. Every call sends a single form
 * field named key plus a ParamSign header, both passed through exactly as the caller supplies
 * them.
 */
package com.zennonex.memento.view.vip;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;

import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.Call;

/**
 * Retrofit generates the implementation. Each method only returns a Call, which the caller must
 * execute or enqueue before any request is sent.
 */
public interface VipApi {

    /**
     * 获取vip价格等列表
     */
    @POST("vip/pro/list")
    @FormUrlEncoded
    Call<ResultBean<VIPBean>> getVipProList(@Field("key") String key,
                                              @Header("ParamSign") String ParamSign);

    /**
     * 获取支付宝订单
     */
    @POST("order/alipay/create")
    @FormUrlEncoded
    Call<ResultBean<String>> createAlipayOrder(@Field("key") String key,
                                                 @Header("ParamSign") String ParamSign);

    /**
     * 获取支付宝订单
     */
    @POST("order/pro/alipay/create")
    @FormUrlEncoded
    Call<ResultBean<String>> createProAlipayOrder(@Field("key") String key,
                                                    @Header("ParamSign") String ParamSign);

    /**
     * 获取微信订单
     */
    @POST("order/wxpay/create")
    @FormUrlEncoded
    Call<ResultBean<WxPayResult>> createWxpayOrder(@Field("key") String key,
                                                     @Header("ParamSign") String ParamSign);

    /**
     * 获取微信订单
     */
    @POST("order/pro/wxpay/create")
    @FormUrlEncoded
    Call<ResultBean<WxPayResult>> createProWxpayOrder(@Field("key") String key,
                                                        @Header("ParamSign") String ParamSign);
}
