/*
 * Checks and sets the lock screen's privacy password and reports every outcome through the view.
 * verifyPassword compares the input with the stored user's privacy password locally. setPassword
 * sends a hashed password to the server and, on success, updates and saves the stored user. The
 * user is read once when the presenter is built.
 */
package com.zennonex.memento.view.desktop.lock;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.HashUtils;
import com.zennonex.memento.util.SettingsStore;

import com.zennonex.memento.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PrivacyPasswordPresenter implements LockContract.Presenter {

    private final LockContract.View view;

    /**
     * A snapshot taken at construction; a stored user is required, since both methods dereference
     * it.
     */
    private final User user = SettingsStore.getInstance().getUser();

    PrivacyPasswordPresenter(LockContract.View view) {
        this.view = view;
        // Registers with the view before start runs; the activity also keeps the constructed
        // presenter in its own field.
        this.view.attachPresenter(this);
        start();
    }

    public void start() {

    }

    public void verifyPassword(String password) {
        if (TextUtils.isEmpty(password)) {//什么都不输发生
            view.showError(R.string.privacy_password_error);
        } else {
            // A null stored password makes equals return false, so it is treated as a wrong entry.
            if (password.equals(user.getPrivacyPwd())) {
                view.showVerifiedAndFinish(R.string.privacy_password_success);
            } else {
                view.showError(R.string.privacy_password_error);
            }
        }
    }

    public void setPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            view.showError(R.string.privacy_password_empty_error);
        } else {
            // The body holds the uid, a hash of the password rather than the password itself, and
            // the API version; the whole JSON string is encrypted, and the call is signed with the
            // uid and version.
            JsonObject json = new JsonObject();
            json.addProperty("uid", user.getUid());
            //给输入的密码生成hash值
            json.addProperty("password", HashUtils.hash(password));
            json.addProperty("versionNum", ApiService.VERSION);
            //设置加密密码请求网络
            ApiService.syncPastFiles(
                    AesCipher.encrypt(json.toString()),
                    RequestSigner.sign(user.getUid(), ApiService.VERSION),
                    new Callback<ResultBean<String>>() {
                        @Override
                        public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                            ResultBean<String> resultObj = response.body();
                            // A missing body, as Retrofit gives for an unsuccessful HTTP response,
                            // counts as failure, just like a network error in onFailure.
                            if (resultObj == null) {
                                view.showFailure(R.string.set_privacy_password_failure);
                            } else {
                                if (resultObj.isSuccess()) {
                                    user.setPrivacyPwd("");
                                    SettingsStore.getInstance().saveUser(user);
                                    view.showVerified(R.string.privacy_password_success);
                                } else {
                                    view.showErrorMessage(resultObj.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<String>> call, Throwable throwable) {
                            view.showFailure(R.string.set_privacy_password_failure);
                        }
                    });

        }
    }
}
