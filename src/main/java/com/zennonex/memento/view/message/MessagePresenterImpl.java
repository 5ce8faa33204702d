/*
 * Drives the message list. loadCache fills the view from the local Message table; loadData fetches
 * page 1 in the background and, when that page is non-empty, shows it and rewrites the table;
 * refreshData fetches the next page and appends it. Each request is a JSON object of uid, page,
 * platform and version, encrypted by AesCipher and signed by RequestSigner with the uid and the
 * page. Both paths share the page field: a loadData result sets it to 2, and each non-empty
 * refresh adds one. showEmpty is called after each response or failure callback.
 */
package com.zennonex.memento.view.message;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Message;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MessageQuery;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

final class MessagePresenterImpl implements MessageContract.MessagePresenter {
    private final MessageContract.MessageView view;
    /**
     * Read once at construction; its uid goes into every request body and every signature.
     */
    private final User user;

    /**
     * Next page for refreshData; it stays at Java's default of 0 until a loadData result sets it
     * to 2.
     */
    private int page;

    MessagePresenterImpl(MessageContract.MessageView view) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        // Hands itself to the view during construction, before any list call below.
        view.attachPresenter(this);
    }

    public void loadCache() {
        // The rows come from the Message table that fetchMessages rewrites after each non-empty
        // page-1 result.
        view.showList(AppDBHelper.getInstance().query(new MessageQuery()));
        view.showEmpty();
    }

    @Override
    public void loadData() {
        // Runs the fetch and the database writes on the io scheduler and delivers callbacks on the
        // Android main thread, where the view methods are called.
        Observable.create(MessageObservable.of(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Message>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<Message> messageList) {
                        handleList(messageList);
                    }

                    // Uses showList, where refreshData uses appendList, because this result is
                    // always page 1.
                    public void handleList(List<Message> messageList) {
                        // first page is loaded, the next request fetches page 2
                        page = 2;
                        view.showList(messageList);
                        view.showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        view.showEmpty();
                    }
                });
    }

    /**
     * Called by MessageObservable on the subscribing thread. It always asks for page 1 and signs
     * with 1, which matches the page value in the JSON.
     */
    final void fetchMessages(ObservableEmitter<List<Message>> emitter) throws IOException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("page", 1);
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        ResultBean<List<Message>> result = ApiService.fetchMessages(AesCipher.encrypt(jsonObject.toString()),
                RequestSigner.sign(user.getUid(), 1L)).body();
        // There are three outcomes: data leads to onNext, success without data leads to
        // onComplete, and anything else leads to onError with an Exception that has no message.
        if (result != null && result.isSuccess()) {
            List<Message> messages = result.getData();
            if (messages != null && messages.size() > 0) {
                // The list is emitted before the table is rewritten; if the database write then
                // throws, the error follows the list that was already delivered.
                emitter.onNext(messages);
                // The table is cleared before the insert so that it does not keep results from
                // earlier fetches.
                AppDBHelper.getInstance().clearTable(Message.class);
                AppDBHelper.getInstance().insertAll(messages, "Message");
            } else {
                emitter.onComplete();
            }
        } else {
            emitter.onError(new Exception());
        }
    }

    @Override
    public void refreshData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("platform", 1);
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        // The page that is sent and signed is read now, before the response can change it.
        ApiService.getMessageList(AesCipher.encrypt(jsonObject.toString()), RequestSigner.sign(user.getUid(), page),
                new retrofit2.Callback<ResultBean<List<Message>>>() {
                    @Override
                    public void onResponse(Call<ResultBean<List<Message>>> call, Response<ResultBean<List<Message>>> response) {
                        ResultBean<List<Message>> resultBean = response.body();
                        if (resultBean != null && resultBean.isSuccess()) {
                            List<Message> messages = resultBean.getData();
                            if (messages != null && messages.size() > 0) {
                                // Advanced only when data arrived, so an empty or failed page is
                                // requested again next time.
                                page++;
                                view.appendList(messages);
                            } else {
                                view.hideLoading();
                            }
                        } else {
                            view.hideLoading();
                        }
                        view.showEmpty();
                    }

                    @Override
                    public void onFailure(Call<ResultBean<List<Message>>> call, Throwable t) {
                        view.showEmpty();
                    }
                });
    }
}
