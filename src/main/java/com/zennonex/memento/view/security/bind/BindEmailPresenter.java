/*
 * Validates the bind-email form, encrypts and signs each request, and reports the results to the
 * view. requestEmailCode must succeed before bindEmail will send anything, because the returned
 * Code supplies the captcha id used in the bind payload and signature. countdownSeconds is the
 * request gate shared with the activity: 0 is idle, -1 means a captcha request is in flight, and a
 * positive value is the countdown the activity runs after the code is sent. On a successful bind,
 * the stored user gets the email the captcha was sent to and is saved.
 */
package com.zennonex.memento.view.security.bind;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.EmailUtils;
import com.zennonex.memento.util.HashUtils;
import com.zennonex.memento.util.SettingsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BindEmailPresenter implements BindEmailContract.Presenter {

    private final User user;
    private final BindEmailContract.View2 view;
    /**
     * Holds the captcha from the last successful code request, with captchaEmail as the address it
     * was sent to; both stay null until then.
     */
    private Code captcha;
    private String captchaEmail;
    int countdownSeconds;

    BindEmailPresenter(BindEmailContract.View2 view) {
        this.view = view;
        this.view.attachPresenter(this);

        // The user is read once here, and its uid goes into every payload.
        user = SettingsStore.getInstance().getUser();

        start();
    }

    public void start() {

    }

    public void requestEmailCode(final String email) {
        if (countdownSeconds != 0) return; // request or countdown in progress

        if (TextUtils.isEmpty(email)){
            view.showValidationError(R.string.login_account_empty_error);
        } else if (!EmailUtils.isEmail(email)) {
            view.showValidationError(R.string.email_address_error);
        } else {
            // blocks further requests until the response arrives
            countdownSeconds = -1;

            view.setTransparentStatusBar();

            JsonObject map = new JsonObject();
            map.addProperty("uid", user.getUid());
            map.addProperty("emailAddress", email);
            map.addProperty("versionNum", ApiService.VERSION);

            // The whole JSON payload is encrypted, and the signature, sent alongside it, is
            // computed over the uid and the email.
            String data = AesCipher.encrypt(map.toString());
            String sign = RequestSigner.sign(user.getUid(), email);
            ApiService.syncStories(data, sign, new Callback<ResultBean<Code>>() {
                @Override
                public void onResponse(Call<ResultBean<Code>> call3, Response<ResultBean<Code>> response) {
                    ResultBean<Code> rb = response.body();
                    if (rb != null) {
                        if (rb.isSuccess()) {
                            captcha = rb.getData();
                            captchaEmail = email;
                            view.onCodeSent(R.string.email_code_success);
                        } else {
                            // The error branches and onFailure reset the gate to 0 so the user can
                            // ask again. Success leaves -1 until the view's onCodeSent sets the
                            // countdown.
                            countdownSeconds = 0;
                            view.showErrorMessage(rb.getMessage());
                        }
                    } else {
                        countdownSeconds = 0;
                        view.showErrorRes(R.string.email_code_error);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<Code>> call3, Throwable t) {
                    view.showErrorRes(R.string.email_code_error);
                    countdownSeconds = 0;
                }
            });
        }
    }

    public void bindEmail(final String email, String password, String code) {
        // Checks run in this order and stop at the first failure, so a user with no captcha sees
        // not_get_code_error even when other fields are empty.
        if (!isCodeRequested()) {
            view.showValidationError(R.string.not_get_code_error);
        } else if (TextUtils.isEmpty(email)){
            view.showValidationError(R.string.login_account_empty_error);
        } else if (!EmailUtils.isEmail(email)) {
            view.showValidationError(R.string.email_address_error);
        } else if (TextUtils.isEmpty(code)) {
            view.showValidationError(R.string.reset_code_empty_error);
        } else if (TextUtils.isEmpty(password)) {
            view.showValidationError(R.string.reset_password_empty_error);
        } else {
            view.setTransparentStatusBar();

            JsonObject map = new JsonObject();
            map.addProperty("uid", user.getUid());
            // Only a hash of the password is sent, and the typed email is validated but not put in
            // the payload.
            map.addProperty("newPassword", HashUtils.hash(password));
            map.addProperty("captchaCode", code);
            map.addProperty("captchaId", captcha.getId());
            map.addProperty("versionNum", ApiService.VERSION);

            String data = AesCipher.encrypt(map.toString());
            // Unlike the code request, this signature covers the captcha id and the API version.
            String sign = RequestSigner.sign(captcha.getId(), ApiService.VERSION);
            // Captured before the async call, so the success handler saves the address the captcha
            // was sent to rather than the field's current text.
            final String boundEmail = captchaEmail;
            ApiService.cancelSync(data, sign, new Callback<ResultBean<String>>() {
                @Override
                public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                    ResultBean<String> rb = response.body();
                    if (rb != null) {
                        if (rb.isSuccess()) {
                            // The user is changed and persisted only after the server reports
                            // success.
                            user.setEmail(boundEmail);
                            SettingsStore.getInstance().saveUser(user);
                            view.onBindSuccess(R.string.bing_email_success);
                        } else {
                            view.onBindError(rb.getMessage());
                        }
                    } else {
                        view.onBindFailure(R.string.bing_email_failure);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                    view.onBindFailure(R.string.bing_email_failure);
                }
            });
        }
    }

    /**
     * True once any captcha has been received, and it stays true for later binds made with the
     * same presenter.
     */
    public boolean isCodeRequested() {
        return captcha != null;
    }
}
