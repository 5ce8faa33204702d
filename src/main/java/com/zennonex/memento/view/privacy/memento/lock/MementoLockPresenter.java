/*
 * Presenter for the memento lock screen, holding the memento, the view and the current user.
 * verifyPassword checks a keypad entry against the memento's stored private password locally.
 * uploadPassword sends a hashed login password to the server in an encrypted, signed request. When
 * the server accepts it, postEvent clears the memento's private password in the database on an IO
 * thread and then posts an EventBus event on the main thread, while the view opens home.
 */
package com.zennonex.memento.view.privacy.memento.lock;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.HashUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MementoLockPresenter implements LockContract.Presenter{

    private final Memento memento;
    private final LockContract.LockView view;
    private final User user;

    MementoLockPresenter(LockContract.LockView view,
                         Memento memento) {
        this.memento = memento;
        this.view = view;
        // The user is read once at construction; uploadPassword uses its uid for both the payload
        // and the signature.
        this.user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
        start();
    }

    public void start() {

    }

    /**
     * Empty input is an error. Otherwise the entry must equal the memento's privatePwd ignoring
     * case, so "abc" matches "ABC". A null stored password never matches, because equalsIgnoreCase
     * returns false for null.
     */
    public void verifyPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            view.showError(R.string.privacy_password_error);
            return;
        }
        String localPassword = memento.getPrivatePwd();
        if (password.equalsIgnoreCase(localPassword)) {
            view.showSuccessAndFinish(R.string.privacy_password_success);
        } else {
            view.showError(R.string.privacy_password_error);
        }
    }

    public void uploadPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            view.showError(R.string.privacy_password_empty_error);
            return;
        }
        // The payload holds uid, the hashed password and versionNum; its JSON string is encrypted
        // as a whole before sending.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("password", HashUtils.hash(password));
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        String requestJson = jsonObject.toString();
        ApiService.confirmPastFiles(
                AesCipher.encrypt(requestJson),
                RequestSigner.sign(user.getUid(), ApiService.VERSION),
                new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                // A missing body counts as a failure; a body that does not report success shows
                // the server's own message text.
                ResultBean<String> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        // postEvent only schedules the database update, so the view opens home
                        // before that update has finished.
                        postEvent();
                        view.showSuccessAndOpenHome(R.string.privacy_password_success);
                    } else {
                        view.showMessage(body.getMessage());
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

    private void postEvent() {
        // The database work runs on an IO thread, and the result is delivered on the main thread,
        // where the event is posted.
        Observable.create((ObservableEmitter<String> e) -> {
            resetPrivatePassword(e);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String pwd) {
                        onPasswordUpdated(pwd);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears privatePwd, sets syncStatus to 1 and stamps updateDate. A local memento's row is
     * selected by localId, any other by id. Emits "" once and never calls onComplete.
     */
    private void resetPrivatePassword(ObservableEmitter<String> e) {
        if (memento.isLocal()) {
            AppDBHelper.getInstance().update("Memento", "privatePwd", "", "syncStatus", 1, "updateDate", DateUtils.currentTimeMillis(),
                    String.format("localId='%s'", memento.getLocalId()));
        } else {
            AppDBHelper.getInstance().update("Memento", "privatePwd", "", "syncStatus", 1, "updateDate", DateUtils.currentTimeMillis(),
                    String.format("id='%s'", memento.getId()));
        }
        e.onNext("");
    }

    private void onPasswordUpdated(String pwd) {
        // The event carries the code 1; the emitted string is not used.
        EventBus.getDefault().post(new Event(1));
    }

    /**
     * Returns the same object passed to the constructor; resetPrivatePassword changes only the
     * database row, not this object's privatePwd.
     */
    public Memento getMemento() {
        return memento;
    }
}
