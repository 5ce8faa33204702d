/*
 * Handles the two feedback requests for the view. New feedback is sent through an asynchronous
 * Retrofit callback, and the list is loaded through an Observable that fetches on the io scheduler
 * and delivers on the main thread. Both requests build a JSON payload with the user's uid and
 * ApiService.VERSION, encrypt it with AesCipher and sign uid plus version with RequestSigner. Each
 * request first shows loading on the view, and every outcome ends in a view callback that hides
 * it.
 */
package com.zennonex.memento.view.feedback;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.Feedback;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FeedbackPresenterImpl implements FeedbackContract.FeedbackPresenter {

    private final FeedbackContract.FeedbackView mView;
    /**
     * Read once here; its uid goes into every payload and signature.
     */
    private final User mUser;

    FeedbackPresenterImpl(FeedbackContract.FeedbackView view) {
        mView = view;
        mUser = SettingsStore.getInstance().getUser();
        mView.attachPresenter(this);
        init();
    }

    public void init() {

    }

    public void sendFeedback(String content) {
        // TextUtils.isEmpty is true for null or zero length; the activity trims first, so blank
        // input also stops here, before loading is shown.
        if (TextUtils.isEmpty(content)) {
            mView.showErrorRes(R.string.add_feedback_content_empty);
            return;
        }
        mView.setTransparentStatusBar();

        // Apart from the content, the payload describes the device, system version and platform;
        // feedbackType and platform are sent as the fixed values 0 and 1.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", mUser.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("device", DeviceUtils.getModel());
        jsonObject.addProperty("systemVersion", DeviceUtils.getSystemVersion());
        jsonObject.addProperty("feedbackType",0);
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("email", "user@example.com");
        // The whole JSON string is encrypted, while the signature covers only uid and version, not
        // the content.
        ApiService.getDebris(AesCipher.encrypt(jsonObject.toString()),
                RequestSigner.sign(mUser.getUid(), ApiService.VERSION),
                new Callback<ResultBean<Feedback>>() {
                    @Override
                    public void onResponse(Call<ResultBean<Feedback>> call, Response<ResultBean<Feedback>> response) {
                        // body() is null when there is no parsed body, as with a non-success HTTP
                        // status, and that is reported as a generic failure; a parsed result that
                        // is not successful shows the server's message instead.
                        ResultBean<Feedback> resultBean = response.body();
                        if (resultBean != null) {
                            if (resultBean.isSuccess()) {
                                mView.showSendSuccess(resultBean.getData(), R.string.add_feedback_success);
                            } else {
                                mView.showError(resultBean.getMessage());
                            }
                        } else {
                            mView.showErrorRes(R.string.add_feedback_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<Feedback>> call, Throwable t) {
                        // Network or conversion failures show the same generic failure text.
                        mView.showErrorRes(R.string.add_feedback_failure);
                    }
                });
    }

    public void loadFeedbackList() {
        mView.setTransparentStatusBar();

        // FeedbackListSource runs fetchFeedbackList on an io thread; results and errors are
        // delivered on the main thread, where the view may be touched.
        Observable.create(FeedbackListSource.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Feedback>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Feedback> value) {
                        handleList(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, whether a failed HTTP call or an unsuccessful result, shows
                        // the network error message.
                        mView.showMessage(R.string.network_error);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleList(List<Feedback> feedbackList) {
                        mView.showFeedbackList(feedbackList);
                    }

                });
    }

    // Runs synchronously on the subscribing thread and emits the list or an error
    void fetchFeedbackList(ObservableEmitter e) throws IOException {
        // Only uid and version are sent, so for a given user the list request is the same on every
        // call.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", mUser.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        String encrypt = AesCipher.encrypt(jsonObject.toString());
        String sign = RequestSigner.sign(mUser.getUid(), ApiService.VERSION);
        // The call runs synchronously on the subscribing thread; body() is null for a non-success
        // HTTP status, and that case is handled together with unsuccessful results below.
        ResultBean<List<Feedback>> data = ApiService.getFeedbacks(encrypt, sign).body();
        if (data != null && data.isSuccess()) {
            e.onNext(data.getData());
        } else {
            // A null body and an unsuccessful result both become a plain Exception, which
            // loadFeedbackList turns into the network error message.
            e.onError(new Exception());
        }
    }
}
