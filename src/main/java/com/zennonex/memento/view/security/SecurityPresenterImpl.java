/*
 * Sends account-security requests for the current user and turns each reply into one view
 * callback. Each request builds a JSON object with uid and versionNum, plus openType and openId
 * where needed, encrypts it with AesCipher, signs it with RequestSigner and passes it to an
 * ApiService call. On a successful ResultBean, the user cached at construction is edited, saved
 * through SettingsStore and reported to the view. A failed bean shows the server's message, while
 * a null body or a network failure shows a fixed string resource. The two checks at the end only
 * read the cached user.
 */
package com.zennonex.memento.view.security;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.R;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.SettingsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SecurityPresenterImpl implements SecurityContract.SecurityPresenter {
    private final SecurityContract.SecurityView view;
    /**
     * Loaded once in the constructor and changed in place by the success callbacks. Later calls
     * and the login-method checks therefore see updated bindings without reloading.
     */
    User user;

    SecurityPresenterImpl(SecurityContract.SecurityView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        // Runs last, after view and user are assigned, so the presenter is fully set up before the
        // view receives it.
        view.attachPresenter(this);
    }

    public void unbindQq() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        // In this class, openType 4 always goes with QQ and 3 with WeChat. The same number is also
        // passed to RequestSigner.sign, here as a long.
        jsonObject.addProperty("openType", 4);
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        // Unbinding signs the user's uid, whereas binding signs the new openId.
        ApiService.uploadStories(AesCipher.encrypt(jsonObject.toString()), RequestSigner.sign(user.getUid(), 4L), new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                // Retrofit's body() is null when the HTTP status is not successful or no body was
                // parsed. That case is reported the same way as onFailure.
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // Cleared to an empty string, which the TextUtils.isEmpty checks below
                        // treat as unbound. The user is saved before the view is notified.
                        user.setQqOpenId("");
                        SettingsStore.getInstance().saveUser(user);
                        view.showUnbindQqSuccess(R.string.unbind_qq_success);
                    } else {
                        view.showUnbindQqError(bean.getMessage());
                    }
                } else {
                    view.showUnbindQqFailure(R.string.unbind_qq_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUnbindQqFailure(R.string.unbind_qq_failure);
            }
        });
    }

    public void unbindWx() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("openType", 3);
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        ApiService.uploadStories(AesCipher.encrypt(jsonObject.toString()), RequestSigner.sign(user.getUid(), 3L), new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        user.setWxUnionId("");
                        SettingsStore.getInstance().saveUser(user);
                        view.showUnbindWxSuccess(R.string.unbind_wx_success);
                    } else {
                        view.showUnbindWxError(bean.getMessage());
                    }
                } else {
                    view.showUnbindWxFailure(R.string.unbind_wx_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUnbindWxFailure(R.string.unbind_wx_failure);
            }
        });
    }

    public void bindQq(final String qqOpenId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("openType", 4);
        jsonObject.addProperty("openId", qqOpenId);
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        // Unlike unbindQq, this signs the QQ openId with an int openType, not the uid with a long.
        ApiService.getSyncStories(AesCipher.encrypt(jsonObject.toString()), RequestSigner.sign(qqOpenId, 4), new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        user.setQqOpenId(qqOpenId);
                        SettingsStore.getInstance().saveUser(user);
                        view.showBindQqSuccess(R.string.bind_qq_success);
                    } else {
                        view.showBindQqError(bean.getMessage());
                    }
                } else {
                    view.showBindQqFailure(R.string.bind_qq_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showBindQqFailure(R.string.bind_qq_failure);
            }
        });
    }

    public void bindWx(final String wxOpenId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("openType", 3);
        jsonObject.addProperty("openId", wxOpenId);
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        ApiService.getSyncStories(AesCipher.encrypt(jsonObject.toString()), RequestSigner.sign(wxOpenId, 3), new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // The identifier passed in as wxOpenId is stored through setWxUnionId, so
                        // the user's WeChat field holds whatever value the caller supplied.
                        user.setWxUnionId(wxOpenId);
                        SettingsStore.getInstance().saveUser(user);
                        view.showBindWxSuccess(R.string.bind_wx_success);
                    } else {
                        view.showBindWxError(bean.getMessage());
                    }
                } else {
                    view.showBindWxFailure(R.string.bind_wx_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showBindWxFailure(R.string.bind_wx_failure);
            }
        });
    }

    public void closePrivacyPassword() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        // This request has no openType, and the signature pairs the uid with ApiService.VERSION.
        ApiService.uploadPastFiles(AesCipher.encrypt(jsonObject.toString()), RequestSigner.sign(user.getUid(), ApiService.VERSION), new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        user.setPrivacyPwd("");
                        SettingsStore.getInstance().saveUser(user);
                        view.showClosePrivacyPasswordSuccess(R.string.close_privacy_password_success);
                    } else {
                        view.showClosePrivacyPasswordError(bean.getMessage());
                    }
                } else {
                    // Unlike the bind and unbind flows, a null body or network failure also goes
                    // to showClosePrivacyPasswordError, using the overload that takes a resource
                    // id.
                    view.showClosePrivacyPasswordError(R.string.close_privacy_password_error);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showClosePrivacyPasswordError(R.string.close_privacy_password_error);
            }
        });
    }

    /**
     * A null user counts as having no email bound, and so does a null or empty email.
     */
    public boolean isEmailBound() {
        return user != null && !TextUtils.isEmpty(user.getEmail());
    }

    // True when exactly one of email, WeChat and QQ is bound to the account.
    public boolean isOnlyLoginMethod() {
        boolean isOnlyLogin = false;
        // Checks email first, then WeChat, then QQ. The first bound method decides the branch, and
        // the result is true only if the other two are empty. Example: email set with QQ and
        // WeChat empty gives true. Email empty with WeChat and QQ both set enters the WeChat
        // branch and gives false. Nothing bound skips every branch and returns false.
        if (isEmailBound()) {
            if (TextUtils.isEmpty(user.getQqOpenId()) && TextUtils.isEmpty(user.getWxUnionId())) {
                isOnlyLogin = true;
            }
        } else if (!TextUtils.isEmpty(user.getWxUnionId())) {
            if (TextUtils.isEmpty(user.getQqOpenId()) && TextUtils.isEmpty(user.getEmail())) {
                isOnlyLogin = true;
            }
        } else if (!TextUtils.isEmpty(user.getQqOpenId())) {
            if (TextUtils.isEmpty(user.getEmail()) && TextUtils.isEmpty(user.getWxUnionId())) {
                isOnlyLogin = true;
            }
        }
        return isOnlyLogin;
    }
}
