/*
 * Declares the contract between the VIP screen and its presenter. The presenter adds only
 * onDestroy, and View2 receives price lists, payment URLs, WxPayResult data and errors.
 */
package com.zennonex.memento.view.vip;

import com.zennonex.memento.view.vip.wxpay.WxPayResult;

/**
 * VIP 相关接口
 */
interface VipContract {
    interface Presenter extends com.zennonex.memento.view.Presenter {
        void onDestroy();
    }

    interface View2 extends com.zennonex.memento.view.PresenterView<Presenter> {
        void showPriceList(VIPBean bean);

        /**
         * Takes a string resource id, while showPayError and showMessage take server text.
         */
        void showPriceError(int resId);

        void showErrorRes(int resId);

        void showPayError(String message);

        void showPayUrl(String url);

        void showMessage(String message);

        void showWxPay(WxPayResult result);
    }
}
