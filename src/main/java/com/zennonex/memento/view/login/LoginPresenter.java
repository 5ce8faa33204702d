/*
 * Turns login input into signed server requests and reports the outcome to LoginView. Each of the
 * three entry points builds a JSON payload, passes its text through AesCipher.encrypt, signs a key
 * value with RequestSigner and sends it through ApiService. The Retrofit callback either saves the
 * returned user in SettingsStore and calls onLoginSuccess, or shows the server's message or a
 * generic failure. The loading flag, read and set by the activity, marks a login in flight so the
 * social buttons ignore repeat taps.
 */
package com.zennonex.memento.view.login;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.model.WXUserInfo;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.HashUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.EmailUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginPresenter implements LoginContract.LoginBaseView {
    /**
     * Set true when a request starts and set false in each response and failure callback.
     * setLoading lets the activity change it from the SDK paths too.
     */
    private boolean loading;
    private final LoginContract.LoginView view;

    LoginPresenter(LoginContract.LoginView view){
        this.view = view;
        // The view is told about this presenter before init runs.
        this.view.attachPresenter(this);
        init();
    }

    @Override
    public void init() {

    }

    /**
     * The checks run in order: empty address, address format, then empty password. The first
     * failure shows its message and returns before the spinner shows or any request goes out.
     */
    public void login(final String email, final String pwd) {
        if (TextUtils.isEmpty(email)) {
            view.showErrorResId(R.string.login_account_empty_error);
            return;
        }

        if (!EmailUtils.isEmail(email)) {
            view.showErrorResId(R.string.email_address_error);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            view.showErrorResId(R.string.login_pwd_empty_error);
            return;
        }

        view.setTransparentStatusBar();
        loading = true;
        JsonObject json = new JsonObject();
        json.addProperty("emailAddress", email);
        // The payload carries HashUtils.hash of the password, not the typed text.
        json.addProperty("password", HashUtils.hash(pwd));
        json.addProperty("versionNum", ApiService.VERSION);
        // The signature is computed from the address and version only, not from the encrypted
        // payload.
        ApiService.loginByEmail(AesCipher.encrypt(json.toString()), RequestSigner.sign(email,
                ApiService.VERSION), new Callback<ResultBean<User>>() {

            @Override
            public void onResponse(Call<ResultBean<User>> call, Response<ResultBean<User>>
                    response) {
                // A null body, as Retrofit gives for a non-2xx response, is reported as a generic
                // failure; a body whose isSuccess is false shows the server's own message.
                ResultBean<User> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        SettingsStore.getInstance().saveUser(body.getData());
                        // Saving the address here is what pre-fills the email field on the next
                        // visit to the login screen.
                        SettingsStore.getInstance().setLastUserEmail(email);
                        view.onLoginSuccess(body.getData(), false, R.string.login_success);
                    } else {
                        view.showErrorMessage(body.getMessage());
                    }
                } else {
                    view.showErrorResId(R.string.login_failure);
                }
                loading = false;
            }

            @Override
            public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                view.showErrorResId(R.string.login_failure);
                loading = false;
            }
        });
    }

    /**
     * response is the QQ profile reply and must be a JSONObject; otherwise the cast throws, and
     * the activity's try catches it. A missing nickname becomes an empty string through optString.
     */
    public void loginByQq(final String openId, Object response) {
        loading = true;

        JSONObject obj = (JSONObject) response;
        String nickname = obj.optString("nickname");

        JsonObject json = new JsonObject();
        // open type 4: QQ
        json.addProperty("openType", 4);
        json.addProperty("openId", openId);
        json.addProperty("nickname", nickname);
        json.addProperty("device", DeviceUtils.getModel());
        json.addProperty("platform", 1);
        json.addProperty("versionNum", ApiService.VERSION);
        // The signature takes the openId and open type 4.
        ApiService.loginByOpen(AesCipher.encrypt(json.toString()),
                RequestSigner.sign(openId, 4), new Callback<ResultBean<User>>() {

                    @Override
                    public void onResponse(Call<ResultBean<User>> call, Response<ResultBean<User>>
                            response) {
                        ResultBean<User> body = response.body();
                        if (body != null) {
                            if (body.isSuccess()) {
                                SettingsStore.getInstance().saveUser(body.getData());
                                view.onLoginSuccess(body.getData(), true, R.string
                                        .login_success);
                            } else {
                                view.showErrorMessage(body.getMessage());
                            }
                        } else {
                            view.showErrorResId(R.string.login_failure);
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                        view.showErrorResId(R.string.login_failure);
                        loading = false;
                    }
                });
    }

    public void loginByWeChat(final WXUserInfo user) {
        loading = true;

        JsonObject json = new JsonObject();
        // open type 3: WeChat
        json.addProperty("openType", 3);
        // The WeChat unionId is sent as openId and is also signed with type 3.
        json.addProperty("openId", user.getUnionId());
        json.addProperty("nickname", user.getNickname());
        json.addProperty("device", DeviceUtils.getModel());
        json.addProperty("platform", 1);
        json.addProperty("versionNum", ApiService.VERSION);
        ApiService.loginByOpen(AesCipher.encrypt(json.toString()),
                RequestSigner.sign(user.getUnionId(), 3),
                new Callback<ResultBean<User>>() {

                    @Override
                    public void onResponse(Call<ResultBean<User>> call, Response<ResultBean<User>>
                            response) {
                        // Unlike the email and QQ callbacks, this one clears the flag before the
                        // view is updated.
                        loading = false;
                        ResultBean<User> body = response.body();
                        if (body != null) {
                            if (body.isSuccess()) {
                                SettingsStore.getInstance().saveUser(body.getData());
                                view.onLoginSuccess(body.getData(), true, R.string.login_success);
                            } else {
                                view.showErrorMessage(body.getMessage());
                            }
                        } else {
                            view.showErrorResId(R.string.login_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                        loading = false;
                        view.showErrorResId(R.string.login_failure);
                    }
                });
    }

    /**
     * Read by the activity before it starts a QQ or WeChat login, so repeat taps are ignored.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
