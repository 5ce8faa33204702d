package com.zennonex.memento.view.vip;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;

import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;
import retrofit2.ILil_2;

public interface VipApi {

    /**
     * 获取vip价格等列表
     */
    @LlLI1(IL1Iii = "vip/pro/list")
    @lu4e28Li1LL
    ILil_2<ResultBean<VIPBean>> getVipProList(@I1I(IL1Iii = "key") String key,
                                              @u4e28il(IL1Iii = "ParamSign") String ParamSign);

    /**
     * 获取支付宝订单
     */
    @LlLI1(IL1Iii = "order/alipay/create")
    @lu4e28Li1LL
    ILil_2<ResultBean<String>> createAlipayOrder(@I1I(IL1Iii = "key") String key,
                                                 @u4e28il(IL1Iii = "ParamSign") String ParamSign);

    /**
     * 获取支付宝订单
     */
    @LlLI1(IL1Iii = "order/pro/alipay/create")
    @lu4e28Li1LL
    ILil_2<ResultBean<String>> createProAlipayOrder(@I1I(IL1Iii = "key") String key,
                                                    @u4e28il(IL1Iii = "ParamSign") String ParamSign);

    /**
     * 获取微信订单
     */
    @LlLI1(IL1Iii = "order/wxpay/create")
    @lu4e28Li1LL
    ILil_2<ResultBean<WxPayResult>> createWxpayOrder(@I1I(IL1Iii = "key") String key,
                                                     @u4e28il(IL1Iii = "ParamSign") String ParamSign);

    /**
     * 获取微信订单
     */
    @LlLI1(IL1Iii = "order/pro/wxpay/create")
    @lu4e28Li1LL
    ILil_2<ResultBean<WxPayResult>> createProWxpayOrder(@I1I(IL1Iii = "key") String key,
                                                        @u4e28il(IL1Iii = "ParamSign") String ParamSign);
}
