/*
 * Presenter for the phone-lock screen. It checks an entered code against the stored user's privacy
 * password and resets that password on the server. verifyPassword runs locally and answers the
 * view at once. setPrivacyPassword sends an encrypted, signed request through ApiService and
 * answers from the Retrofit callback. Each outcome reaches the view as a string resource id,
 * except server messages, which pass through as text.
 */
package com.zennonex.memento.view.privacy.phone.lock;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.HashUtils;
import com.zennonex.memento.util.SettingsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LockPhonePresenter implements LockPhoneContract.LockPhonePresenterApi {

    private final LockPhoneContract.LockPhoneView view;

    private final User user = SettingsStore.getInstance().getUser();

    LockPhonePresenter(LockPhoneContract.LockPhoneView view) {
        this.view = view;
        view.attachPresenter(this);
        onInit();
    }

    @Override
    public void onInit() {

    }

    public void verifyPassword(String password) {
        // Null or empty input is rejected before the comparison, so an empty stored password can
        // never produce a match.
        if (TextUtils.isEmpty(password)) {
            view.showErrorToast(R.string.privacy_password_error);
            return;
        }

        if (password.equals(user.getPrivacyPwd())) {
            view.onVerifySuccess(R.string.privacy_password_success);
        } else {
            view.showErrorToast(R.string.privacy_password_error);
        }
    }

    public void setPrivacyPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            view.showErrorToast(R.string.privacy_password_empty_error);
            return;
        }
        // The payload holds the uid, a hash of the new password rather than its plain text, and
        // the API version. The whole JSON string is encrypted with AesCipher, and the request is
        // signed from the uid and version.
        JsonObject privacy = new JsonObject();
        privacy.addProperty("uid", user.getUid());
        privacy.addProperty("password", HashUtils.hash(password));
        privacy.addProperty("versionNum", ApiService.VERSION);
        ApiService.resetPrivacyPassword(AesCipher.encrypt(privacy.toString()),
                RequestSigner.sign(user.getUid(), ApiService.VERSION), new Callback<ResultBean<String>>() {
                    @Override
                    public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                        ResultBean<String> body = response.body();
                        // Retrofit gives a null body for non-2xx responses, and that is shown as
                        // the generic failure. A body whose isSuccess is false shows the server's
                        // own message instead.
                        if (null != body) {
                            if (body.isSuccess()) {
                                // On success the cached privacy password is set to an empty string
                                // and the user is saved to SettingsStore before the view is
                                // notified.
                                user.setPrivacyPwd("");
                                SettingsStore.getInstance().saveUser(user);
                                view.onSetPasswordSuccess(R.string.privacy_password_success);
                            } else {
                                view.showToastMessage(body.getMessage());
                            }
                        } else {
                            view.showFailureToast(R.string.set_privacy_password_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                        view.showFailureToast(R.string.set_privacy_password_failure);
                    }
                });
    }
}
