/*
 * Contract between the VIP pay dialog and its presenter. The view shows a WeChat or Alipay order,
 * or a toast message. The presenter adds no methods.
 */
package com.zennonex.memento.view.vip.pay;

import com.zennonex.memento.view.PresenterView;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;

interface PayContract {

    interface Presenter extends com.zennonex.memento.view.Presenter {
    }

    interface View2 extends PresenterView<Presenter> {

        void showWxPayOrder(WxPayResult payResult);

        void showAlipayOrder(String aliPayRequest);

        void showMessage(String message);

        void showMessageRes(int resId);

    }

}
