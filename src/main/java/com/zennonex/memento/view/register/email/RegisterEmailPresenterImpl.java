/*
 * Drives email registration and third-party and WeChat login for the registration screen. Each
 * call builds a JSON payload, encrypts it with AesCipher, signs a key value with RequestSigner and
 * sends it through ApiService. The Retrofit callback saves the returned user in SettingsStore and
 * reports to the view. The requesting flag marks a call in flight and is cleared in every callback
 * path, and register refuses to start while it is set.
 */
package com.zennonex.memento.view.register.email;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.EmailUtils;
import com.zennonex.memento.util.HashUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.model.WXUserInfo;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegisterEmailPresenterImpl implements RegisterEmailContract.Presenter {

    private final RegisterEmailContract.View2 view;

    /**
     * True from just before a request is sent until its callback runs, and also exposed through
     * isRequesting and setRequesting.
     */
    private boolean requesting;

    RegisterEmailPresenterImpl(RegisterEmailContract.View2 view) {
        this.view = view;
        this.view.attachPresenter(this);
    }

    /**
     * The checks run in order, so an empty account is reported before an invalid address, and an
     * empty password only once the address is valid. Nothing is sent unless all three checks pass.
     */
    public void register(final String account, String password) {
        if (TextUtils.isEmpty(account)) {
            view.showRegisterError(R.string.register_account_empty_error);
            return;
        }

        if (!EmailUtils.isEmail(account)) {
            view.showError(R.string.email_address_error);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            view.showRegisterError(R.string.register_pwd_empty_error);
            return;
        }
        // A second call while a request is pending returns silently, but only after validation, so
        // invalid input still shows its error.
        if (requesting) {
            return;
        }
        requesting = true;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("emailAddress", account);
        // Only a hash of the password goes into the payload.
        jsonObject.addProperty("password", HashUtils.hash(password));
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("device", DeviceUtils.getModel());
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        final String key = AesCipher.encrypt(jsonObject.toString());
        // The signature is computed from the account and the version, not from the encrypted body.
        final String param = RequestSigner.sign(account, ApiService.VERSION);
        ApiService.register(key, param, new Callback<ResultBean<User>>() {
            @Override
            public void onResponse(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                ResultBean<User> resultBean = response.body();
                // Cleared before the body is checked, so any reply, including a null one, allows
                // another attempt.
                requesting = false;
                if (resultBean != null) {
                    if (resultBean.isSuccess()) {
                        SettingsStore.getInstance().saveUser(resultBean.getData());
                        // The account is remembered as the last used email only after a successful
                        // registration.
                        SettingsStore.getInstance().setLastUserEmail(account);
                        view.onRegisterSuccess(resultBean.getData(), R.string.register_success);
                    } else {
                        view.showErrorMessage(resultBean.getMessage());
                    }
                } else {
                    // A null body means Retrofit could not deliver a parsed result, for example on
                    // a non-2xx reply, and it is shown as a generic failure.
                    view.showRegisterError(R.string.register_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                view.showRegisterError(R.string.register_failure);
                requesting = false;
            }
        });
    }

    /**
     * platform must be an org.json JSONObject, since it is cast to one to read nickname. Unlike
     * register, this method sets requesting without checking whether a request is already pending.
     */
    public void loginWithThirdParty(String openId, Object platform) {
        requesting = true;

        String nickname = ((JSONObject) platform).optString("nickname");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("openType", 4);
        jsonObject.addProperty("openId", openId);
        jsonObject.addProperty("nickname", nickname);
        jsonObject.addProperty("device", DeviceUtils.getModel());
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        final String key = AesCipher.encrypt(jsonObject.toString());
        // The signature pairs the open id with the same open type value, 4, that the payload
        // carries.
        final String param = RequestSigner.sign(openId, 4);
        ApiService.getSyncMementos(key, param, new Callback<ResultBean<User>>() {
            @Override
            public void onResponse(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                requesting = false;

                ResultBean<User> resultBean = response.body();
                if (resultBean != null) {
                    if (resultBean.isSuccess()) {
                        SettingsStore.getInstance().saveUser(resultBean.getData());
                        view.onLoginSuccess(resultBean.getData(), R.string.login_success);
                    } else {
                        view.showLoginErrorMessage(resultBean.getMessage());
                    }
                } else {
                    view.showError(R.string.login_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                view.showError(R.string.login_failure);
                requesting = false;
            }
        });
    }

    /**
     * Same flow as loginWithThirdParty but with open type 3 and the WeChat union id as the open
     * id. No input is validated, and requesting is set unconditionally.
     */
    public void loginWithWeChat(WXUserInfo wxUserInfo) {
        requesting = true;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("openType", 3);
        jsonObject.addProperty("openId", wxUserInfo.getUnionId());
        jsonObject.addProperty("nickname", wxUserInfo.getNickname());
        jsonObject.addProperty("device", DeviceUtils.getModel());
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        final String key = AesCipher.encrypt(jsonObject.toString());
        final String param = RequestSigner.sign(wxUserInfo.getUnionId(), 3);
        ApiService.getSyncMementos(key, param, new Callback<ResultBean<User>>() {
            @Override
            public void onResponse(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                requesting = false;

                ResultBean<User> resultBean = response.body();
                if (resultBean != null) {
                    if (resultBean.isSuccess()) {
                        SettingsStore.getInstance().saveUser(resultBean.getData());
                        view.onLoginSuccess(resultBean.getData(), R.string.login_success);
                    } else {
                        view.showLoginErrorMessage(resultBean.getMessage());
                    }
                } else {
                    view.showError(R.string.login_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                requesting = false;
                view.showError(R.string.login_failure);
            }
        });
    }

    /**
     * Lets the caller see whether a request from this presenter is still pending.
     */
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Overrides the flag directly, so setting it to false lets register send again before the
     * pending callback has run.
     */
    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

}
