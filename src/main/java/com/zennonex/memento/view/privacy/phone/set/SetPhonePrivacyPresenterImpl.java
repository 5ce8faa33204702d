/*
 * Sends a new privacy password to the server and stores it locally once the server accepts it. The
 * JSON request is encrypted with AesCipher and signed with the user's uid. Each outcome reaches
 * exactly one View2 method: success, the server's error message, or a generic failure.
 */
package com.zennonex.memento.view.privacy.phone.set;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.R;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.SettingsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SetPhonePrivacyPresenterImpl implements SetPhonePrivacyContract.Presenter {

    private final SetPhonePrivacyContract.View2 view;
    /**
     * Read once when the presenter is built. On success this same object gets the new password and
     * is saved back.
     */
    private final User user = SettingsStore.getInstance().getUser();

    SetPhonePrivacyPresenterImpl(SetPhonePrivacyContract.View2 view) {
        this.view = view;

        this.view.attachPresenter(this);
        start();
    }

    public void start() {

    }

    public void setPrivacyPassword(String password) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("privacyPwd", password);
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        // The JSON body is encrypted as a whole and passed as key, with a separate signature built
        // from the uid and the version.
        String key = AesCipher.encrypt(jsonObject.toString());
        String param = RequestSigner.sign(user.getUid(), ApiService.VERSION);
        ApiService.getPastFiles(key, param, new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> resultBean = response.body();
                // A null body, which Retrofit gives for non-2xx replies, is reported as a generic
                // failure rather than as a server message.
                if (resultBean != null) {
                    if (resultBean.isSuccess()) {
                        user.setPrivacyPwd(password);
                        SettingsStore.getInstance().saveUser(user);
                        view.showSuccess(R.string.set_privacy_password_success);
                    } else {
                        view.showError(resultBean.getMessage());
                    }
                } else {
                    view.showFailure(R.string.set_privacy_password_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showFailure(R.string.set_privacy_password_failure);
            }
        });
    }

}
