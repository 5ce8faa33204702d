/*
 * Loads VIP price options and creates payment orders for the signed-in user. Each request builds a
 * JSON object with uid, platform 1 and the API version, encrypts it with AesCipher, signs it with
 * RequestSigner, and reports the result or an error to the View2. loadPrices must succeed before
 * either order call, because both index into the stored vipBean. creatingOrder blocks a second
 * order while one is in flight and is cleared when either callback runs.
 */
package com.zennonex.memento.view.vip;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VipPresenter implements VipContract.Presenter {
    private final VipContract.View2 view;

    /**
     * Null until loadPrices succeeds; both order methods dereference it.
     */
    private VIPBean vipBean;

    private User user;

    private boolean priceLoaded;

    /**
     * Shared by both order methods, so an Alipay order and a Wx order can never be in flight at
     * the same time.
     */
    private boolean creatingOrder;

    /**
     * The user is read from SettingsStore once here; setUser is the only way to replace it.
     */
    VipPresenter(VipContract.View2 view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
    }

    @Override
    public void onDestroy() {

    }

    public void loadPrices() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        String param = AesCipher.encrypt(jsonObject.toString());
        // Unlike the order calls, this signature uses the platform value 1 rather than the uid.
        String sign = RequestSigner.sign(1, ApiService.VERSION);

        ApiService.uploadDebris(param, sign, new Callback<ResultBean<VIPBean>>() {
            @Override
            public void onResponse(Call<ResultBean<VIPBean>> call, Response<ResultBean<VIPBean>> response) {
                ResultBean<VIPBean> result = response.body();
                // The try covers the view calls too, so anything they throw is also shown as a
                // price failure.
                try {
                    if (result != null) {
                        if (result.isSuccess()) {
                            // The flag is set before the list is shown, so it stays true even if
                            // showPriceList throws.
                            priceLoaded = true;
                            vipBean = result.getData();
                            view.showPriceList(result.getData());
                        } else {
                            // A server-side refusal shows the server text through showMessage and
                            // leaves priceLoaded false.
                            view.showMessage(result.getMessage());
                        }
                    } else {
                        view.showPriceError(R.string.get_price_failure);
                    }
                } catch (Exception e) {
                    view.showPriceError(R.string.get_price_failure);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultBean<VIPBean>> call, Throwable t) {
                view.showPriceError(R.string.get_price_failure);
            }
        });
    }

    public boolean isPriceLoaded() {
        return priceLoaded;
    }

    public VIPBean getVipBean() {
        return vipBean;
    }

    public User getUser() {
        return user;
    }

    /**
     * Both conditions must hold: VipHelper must report the VIP as enabled, and the end date must
     * be non-zero.
     */
    public boolean isVipValid() {
        return VipHelper.isVipEnabled(user) && user.getVipEndDate() != 0;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isVipExpired() {
        return VipHelper.hasUid(user);
    }

    /**
     * The position must be a valid index into the loaded vip list. The signature combines the uid
     * with the chosen option's id. On success, the returned string is handed to showPayUrl.
     */
    public void createAlipayOrder(int position) {
        if(creatingOrder) {
            return;
        }
        // The flag is set before the request is built, so repeated taps return early at the check
        // above.
        creatingOrder = true;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("vipType", vipBean.getVipList().get(position).getId());
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("device", DeviceUtils.getModel());
        jsonObject.addProperty("osVersion", DeviceUtils.getSystemVersion());
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        String param = AesCipher.encrypt(jsonObject.toString());
        String sign = RequestSigner.sign(user.getUid(), vipBean.getVipList().get(position).getId());

        ApiService.cancelDebris(param, sign, new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
            // The flag is cleared first in both callbacks, so a new order can be started whatever
            // the outcome.
            creatingOrder = false;
                ResultBean<String> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        view.showPayUrl(result.getData());
                    } else {
                        view.showPayError(result.getMessage());
                    }
                } else {
                    view.showErrorRes(R.string.create_pay_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
            creatingOrder = false;
                view.showErrorRes(R.string.create_pay_failure);
            }
        });
    }

    /**
     * Sends the same payload and signature as createAlipayOrder, but through fetchMessages, and
     * the response data is a WxPayResult passed to showWxPay.
     */
    public void createWxOrder(int position) {
        if(creatingOrder) {
            return;
        }
        creatingOrder = true;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("vipType", vipBean.getVipList().get(position).getId());
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("device", DeviceUtils.getModel());
        jsonObject.addProperty("osVersion", DeviceUtils.getSystemVersion());
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        String param = AesCipher.encrypt(jsonObject.toString());
        String sign = RequestSigner.sign(user.getUid(), vipBean.getVipList().get(position).getId());

        ApiService.fetchMessages(param, sign, new Callback<ResultBean<WxPayResult>>() {
            @Override
            public void onResponse(Call<ResultBean<WxPayResult>> call, Response<ResultBean<WxPayResult>> response) {
                creatingOrder = false;
                ResultBean<WxPayResult> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        view.showWxPay(result.getData());
                    } else {
                        view.showPayError(result.getMessage());
                    }
                } else {
                    // A null body means Retrofit got a non-2xx response, which is reported with
                    // the generic create_pay_failure message.
                    view.showErrorRes(R.string.create_pay_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<WxPayResult>> call, Throwable t) {
                creatingOrder = false;
                view.showErrorRes(R.string.create_pay_failure);
            }
        });
    }
}
