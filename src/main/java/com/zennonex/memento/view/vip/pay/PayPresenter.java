/*
 * Creates VIP payment orders on the server for a chosen price plan and hands the result to the pay
 * view. Both request methods build the same JSON body of user id, plan id, platform and device
 * details. They encrypt it with AesCipher, sign the uid and plan id with RequestSigner, and post
 * it through ApiService. The shared requesting flag allows one order request at a time, and every
 * callback path clears it before reporting to the view.
 */
package com.zennonex.memento.view.vip.pay;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.view.vip.Price;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PayPresenter implements PayContract.Presenter {

    /**
     * True from sending a request until its onResponse or onFailure runs. Both payment types share
     * it, so a WeChat tap is ignored while an Alipay order is pending, and the reverse.
     */
    private boolean requesting;

    private final PayContract.View2 view;
    private final User user;

    PayPresenter(PayContract.View2 view) {
        this.view = view;
        // Read once here, so every request sends the uid stored when the presenter was built.
        this.user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
    }

    public void requestAlipay(Price price) {
        if (!requesting) {
            requesting = true;

            JsonObject json = new JsonObject();
            json.addProperty("uid", user.getUid());
            json.addProperty("vipType", price.getId());
            json.addProperty("platform", 1);
            json.addProperty("device", DeviceUtils.getModel());
            json.addProperty("osVersion", DeviceUtils.getSystemVersion());
            json.addProperty("versionNum", ApiService.VERSION);

            String data = AesCipher.encrypt(json.toString());
            String sign = RequestSigner.sign(user.getUid(), price.getId());

            ApiService.deleteDebris(data, sign, new Callback<ResultBean<String>>() {
                @Override
                public void onResponse(@NonNull Call<ResultBean<String>> call, @NonNull Response<ResultBean<String>> response) {
                    requesting = false;

                    // Retrofit gives a null body for an unsuccessful HTTP status, which leads to
                    // the generic failure message. A body whose isSuccess is false shows the
                    // server's own message instead.
                    ResultBean<String> bean = response.body();
                    if (bean != null) {
                        if (bean.isSuccess()) {
                            view.showAlipayOrder(bean.getData());
                        } else {
                            view.showMessage(bean.getMessage());
                        }
                    } else {
                        view.showMessageRes(R.string.create_pay_failure);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResultBean<String>> call, @NonNull Throwable t) {
                    // Network or conversion errors end like a null body: the flag is cleared so
                    // the user can retry, and the generic failure toast is shown.
                    requesting = false;

                    view.showMessageRes(R.string.create_pay_failure);
                }
            });
        }
    }

    /**
     * Same body, encryption and signing as requestAlipay, but posted through getMediaToken. A
     * successful payload is a WxPayResult, which is passed to showWxPayOrder.
     */
    public void requestWxPay(Price price) {
        if (!requesting) {
            requesting = true;

            JsonObject json = new JsonObject();
            json.addProperty("uid", user.getUid());
            json.addProperty("vipType", price.getId());
            json.addProperty("platform", 1);
            json.addProperty("device", DeviceUtils.getModel());
            json.addProperty("osVersion", DeviceUtils.getSystemVersion());
            json.addProperty("versionNum", ApiService.VERSION);

            String data = AesCipher.encrypt(json.toString());
            String sign = RequestSigner.sign(user.getUid(), price.getId());

            ApiService.getMediaToken(data, sign, new Callback<ResultBean<WxPayResult>>() {
                @Override
                public void onResponse(@NonNull Call<ResultBean<WxPayResult>> call, @NonNull Response<ResultBean<WxPayResult>> response) {
                    // Cleared before any outcome is reported, so every branch below leaves the
                    // user free to retry.
                    requesting = false;

                    ResultBean<WxPayResult> bean = response.body();
                    if (bean != null) {
                        if (bean.isSuccess()) {
                            view.showWxPayOrder(bean.getData());
                        } else {
                            view.showMessage(bean.getMessage());
                        }
                    } else {
                        view.showMessageRes(R.string.create_pay_failure);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResultBean<WxPayResult>> call, @NonNull Throwable t) {
                    requesting = false;

                    view.showMessageRes(R.string.create_pay_failure);
                }
            });
        }
    }

}
