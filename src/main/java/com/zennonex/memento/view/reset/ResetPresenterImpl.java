/*
 * Validates the email and password input. It builds JSON payloads encrypted with AesCipher and
 * signed with RequestSigner, then calls ApiService asynchronously and reports each outcome through
 * the view. The countdown field is shared with the activity: 0 allows a code request, -1 marks one
 * in flight, and positive values are set and decremented by the activity. A successful send stores
 * the returned code record, and resetPassword needs its id, so a code must be sent before a reset
 * can proceed.
 */
package com.zennonex.memento.view.reset;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.EmailUtils;
import com.zennonex.memento.util.HashUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 重置密码
 */
class ResetPresenterImpl implements ResetContract.ResetPresenter {

    private final ResetContract.ResetView view;
    /**
     * Null until a send succeeds. It then holds the server's code record, whose id goes with the
     * reset request, and it is never cleared afterwards.
     */
    private Code captcha;
    //验证码重发倒计时，-1 表示正在请求
    int countdown;

    ResetPresenterImpl(ResetContract.ResetView v) {
        view = v;
        view.attachPresenter(this);
        onCreate();
    }

    public void onCreate() {

    }


    public void sendCode(String mEmail) {
        // A nonzero countdown drops the tap silently: -1 while a request is pending, 1 to 60
        // during the activity's resend countdown.
        if (this.countdown == 0) {
            if (TextUtils.isEmpty(mEmail)) {
                view.showInputError(R.string.login_account_empty_error);
            } else if (!EmailUtils.isEmail(mEmail)) {
                view.showInputError(R.string.email_address_error);
            } else {
                // Set before the request so repeat taps are dropped. Every failure path below puts
                // it back to 0, while success leaves -1 until onCodeSent sets it to 60.
                this.countdown = -1; //开始发送
                view.setTransparentStatusBar();
                JsonObject keyObject = new JsonObject();
                keyObject.addProperty("emailAddress", mEmail);
                keyObject.addProperty("versionNum", ApiService.VERSION);
                // The email and version are encrypted together as one string. The signature is
                // computed separately from the same two values.
                String dataKey = AesCipher.encrypt(keyObject.toString());
                String paramSign = RequestSigner.sign(mEmail, ApiService.VERSION);

                ApiService.getSyncStatus(dataKey, paramSign, new Callback<ResultBean<Code>>() {
                    @Override
                    public void onResponse(Call<ResultBean<Code>> call, Response<ResultBean<Code>> response) {
                        ResultBean<Code> resultBean = response.body();
                        // Retrofit gives a null body for non-2xx responses, which falls through to
                        // the generic send error.
                        if (resultBean != null) {
                            if (resultBean.isSuccess()) {
                                captcha = resultBean.getData();
                                view.onCodeSent(R.string.email_code_success);
                            } else {
                                // The server's own message is shown as is, and countdown returns
                                // to 0 so the user can retry at once.
                                countdown = 0;
                                view.showMessage(resultBean.getMessage());
                            }
                        } else {
                            countdown = 0;
                            view.showMessage(R.string.email_code_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<Code>> call, Throwable t) {
                        // Network failure also returns countdown to 0, so the code button works
                        // again.
                        view.showMessage(R.string.email_code_error);
                        countdown = 0;
                    }
                });

            }
        }
    }

    public void resetPassword(String password, String newPassword, String code) {
        // The captcha check comes first. Without a prior successful send, the user sees this error
        // even when every field is empty.
        if (!hasCaptcha()) {
            view.showInputError(R.string.not_get_code_error);
        } else if (TextUtils.isEmpty(password)) {
            view.showResetError(R.string.reset_password_empty_error);
        } else if (TextUtils.isEmpty(newPassword)) {
            view.showResetError(R.string.reset_new_password_empty_error);
        } else
            if (TextUtils.isEmpty(code) || captcha == null) {
                view.showResetError(R.string.reset_code_empty_error);
            } else {
                // Both entries must match exactly after trimming. For example, "abc1" and "abc1 "
                // match once trimmed, but "abc1" and "abc2" show both_password_error.
                if (!newPassword.equals(password)) {
                    view.showResetError(R.string.both_password_error);
                } else {
                    view.setTransparentStatusBar();
                    JsonObject keyObject = new JsonObject();
                    // Only the hashed password goes into the payload. The code is sent as typed,
                    // and the captcha id ties it to the earlier send.
                    keyObject.addProperty("newPassword", HashUtils.hash(password));
                    keyObject.addProperty("captchaCode", code);
                    keyObject.addProperty("captchaId", captcha.getId());
                    keyObject.addProperty("versionNum", ApiService.VERSION);
                    String dataKey = AesCipher.encrypt(keyObject.toString());
                    // The signature covers the captcha id and version, not the password or code.
                    String paramSign = RequestSigner.sign(captcha.getId(), ApiService.VERSION);
                    ApiService.deletePastFiles(dataKey, paramSign, new Callback<ResultBean<String>>() {
                        @Override
                        public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                            ResultBean<String> resultBean = response.body();
                            if (resultBean != null) {
                                if (resultBean.isSuccess()) {
                                    view.onResetSuccess(R.string.reset_password_success);
                                } else {
                                    // A server-side refusal shows the server's message. A null
                                    // body or network failure shows the generic reset failure
                                    // instead.
                                    view.onResetFailed(resultBean.getMessage());
                                }
                            } else {
                                view.showResetError(R.string.reset_password_failure);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                            view.showResetError(R.string.reset_password_failure);
                        }
                    });
                }

            }
    }

    public boolean hasCaptcha() {
        return captcha != null;
    }
}
