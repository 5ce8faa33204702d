/*
 * Runs the change-email flow in two requests: sendEmailCode checks an address and asks the server
 * for a code for it, and modifyEmail sends the typed code with the stored code id and, on success,
 * saves the new address to the stored user. Each body is JSON encrypted with AesCipher and sent
 * with a RequestSigner signature. The countdown field, shared with the view, gates repeat code
 * requests, and modifyEmail proceeds only after a code request has succeeded.
 */
package com.zennonex.memento.view.security.email;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.EmailUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmailPresenterImpl implements ModifyEmailContract.EmailPresenter {

    /**
     * 0 lets a code be requested, -1 marks a request in flight, and a positive value is the
     * seconds left, set and counted down by the view.
     */
    int countdown;
    /**
     * Set by the last successful code request and null until then; its id is sent as captchaId.
     */
    private Code code;
    /**
     * Address the current code was sent to; the server changes the account to this address.
     */
    private String codeEmail;
    private final ModifyEmailContract.EmailView view;
    private final User user;

    EmailPresenterImpl(ModifyEmailContract.EmailView view) {
        this.view = view;
        this.view.attachPresenter(this);
        // Read once, so this same instance is updated and saved when modifyEmail succeeds.
        user = SettingsStore.getInstance().getUser();
        start();
    }

    public void start() {

    }

    public void sendEmailCode(final String email) {
        // Returns silently while a request is pending or the countdown runs.
        if (countdown != 0) {
            return;
        }
        //账号检测
        if (TextUtils.isEmpty(email)) {
            view.showWarning(R.string.login_account_empty_error);
            return;
        }
        if (!EmailUtils.isEmail(email)) {
            view.showWarning(R.string.email_address_error);
            return;
        }
        // Every failure branch below resets this to 0; success leaves it for the view to set.
        countdown = -1;
        view.setTransparentStatusBar();
        JsonObject object = new JsonObject();
        object.addProperty("uid", user.getUid());
        object.addProperty("emailAddress", email);
        object.addProperty("versionNum", ApiService.VERSION);
        String data = AesCipher.encrypt(object.toString());
        String sign = RequestSigner.sign(user.getUid(), email);
        ApiService.deleteSync(data, sign, new Callback<ResultBean<Code>>() {
            @Override
            public void onResponse(Call<ResultBean<Code>> call, Response<ResultBean<Code>> response) {
                ResultBean<Code> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        code = result.getData();
                        // Kept with the code so modifyEmail saves the address the code was sent
                        // to.
                        codeEmail = email;
                        view.onCodeSent(R.string.email_code_success);
                        return;
                    }
                    countdown = 0;
                    view.showError(result.getMessage());
                    return;
                }
                countdown = 0;
                view.showError(R.string.email_code_error);
            }

            @Override
            public void onFailure(Call<ResultBean<Code>> call, Throwable t) {
                view.showError(R.string.email_code_error);
                countdown = 0;
            }
        });
    }

    public void modifyEmail(final String email, String code) {
        //账号检测
        if (!hasCode()) {
            view.showWarning(R.string.not_get_code_error);
            return;
        }
        // The typed address is only validated: it is not sent, and the address saved on success is
        // codeEmail.
        if (TextUtils.isEmpty(email)) {
            view.showWarning(R.string.login_account_empty_error);
            return;
        }
        if (!EmailUtils.isEmail(email)) {
            view.showWarning(R.string.email_address_error);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showWarning(R.string.reset_code_empty_error);
            return;
        }
        view.setTransparentStatusBar();
        JsonObject object = new JsonObject();
        object.addProperty("uid", user.getUid());
        object.addProperty("captchaCode", code);
        object.addProperty("captchaId", this.code.getId());
        object.addProperty("versionNum", ApiService.VERSION);
        String data = AesCipher.encrypt(object.toString());
        String sign = RequestSigner.sign(this.code.getId(), ApiService.VERSION);
        // Captured now so a later successful sendEmailCode to another address cannot change what
        // is saved when this response arrives.
        final String verifiedEmail = codeEmail;
        ApiService.confirmSync(data, sign, new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        user.setEmail(verifiedEmail);
                        SettingsStore.getInstance().saveUser(user);
                        view.showModifySuccess(R.string.modify_email_success);
                        return;
                    }
                    // A rejected code keeps the stored code, so the user can retry without a new
                    // request.
                    view.showMessage(result.getMessage());
                    return;
                }
                view.showModifyFailure(R.string.modify_email_failure);
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showModifyFailure(R.string.modify_email_failure);
            }
        });
    }

    /**
     * Nothing here clears the code once it is set.
     */
    public boolean hasCode() {
        return code != null;
    }

}
