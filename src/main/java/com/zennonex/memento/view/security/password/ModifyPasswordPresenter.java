/*
 * Validates the three password inputs, then sends a password-change request and reports the
 * outcome to its view. The user is read from SettingsStore once, at construction, and supplies the
 * uid for both the payload and the signature. submit either stops at the first failed check with
 * showError, or switches the view to loading and sends an AesCipher-encrypted JSON payload with a
 * RequestSigner signature. The Retrofit callback then ends in showSuccess or showError.
 */
package com.zennonex.memento.view.security.password;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.HashUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*package*/ class ModifyPasswordPresenter implements PasswordContract.PasswordPresenter {
    private final User user;
    private final PasswordContract.PasswordView view;

    ModifyPasswordPresenter(PasswordContract.PasswordView view) {
        this.view = view;
        // Read once here, so a user change after construction is not seen by later submits.
        this.user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        start();
    }

    public void start() {
    }

    /**
     * 提交
     *
     * @param oldPassword 原始密码
     * @param newPassword 新密码
     * @param confirmPass 再次输入的新密码
     */
    public void submit(String oldPassword, String newPassword, String confirmPass) {
        // Checks run in this order and stop at the first failure; for old "a", new "b" and confirm
        // "c", all three are non-empty, so the mismatch check reports both_password_error.
        if (TextUtils.isEmpty(oldPassword)) {
            view.showError(R.string.old_password_empty_error);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            view.showError(R.string.new_password_empty_error);
            return;
        }
        if (TextUtils.isEmpty(confirmPass)) {
            view.showError(R.string.modify_new_password_empty_error);
            return;
        }
        if (!newPassword.equals(confirmPass)) {
            view.showError(R.string.both_password_error);
            return;
        }
        // Loading starts only after every check passes, so a validation error never leaves the
        // view in the loading state.
        view.setTransparentStatusBar();

        JsonObject json = new JsonObject();
        json.addProperty("uid", user.getUid());
        // Both passwords are sent as HashUtils hashes, never as the typed text.
        json.addProperty("password", HashUtils.hash(oldPassword));
        json.addProperty("newPassword", HashUtils.hash(newPassword));
        json.addProperty("versionNum", ApiService.VERSION);
        ApiService.getSyncResult(AesCipher.encrypt(json.toString()), RequestSigner.sign(user.getUid(), ApiService.VERSION), new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> body = response.body();
                // Retrofit gives a null body for non-success HTTP responses, and that case falls
                // through to the generic failure message.
                if (body != null) {
                    if (body.isSuccess()) {
                        view.showSuccess(R.string.modify_password_success);
                    } else {
                        view.showError(body.getMessage());
                    }
                } else {
                    view.showError(R.string.modify_password_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showError(R.string.modify_password_failure);
            }
        });

    }


}
