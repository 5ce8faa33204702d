/*
 * Drives the home screen: the constructor reads the saved user, attaches itself to the view and
 * calls loadData, which starts three independent RxJava chains. One runs PresenterLoadAction on
 * the io scheduler; one runs StartupCheckAction on a new thread and, for each value it emits,
 * starts a background sync on the main thread; one runs PresenterInitAction on a new thread with
 * no result handling. The static helpers and loadFonts take an ObservableEmitter and emit an empty
 * string once their work succeeds. The user field is shared by checkAffiche, loadFonts and the VIP
 * checks, and setUser replaces it.
 */
package com.zennonex.memento.view.home;

import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Affiche;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.FontQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.desktop.day.WidgetBean;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.view.sync.SyncBackgroundService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class HomePresenter implements HomeContract.HomeBaseView {

    private final HomeContract.HomeView view;
    /**
     * Package-private and not final, so setUser and other classes in this package can replace it;
     * requests and VIP checks read it at call time.
     */
    User user;

    HomePresenter(final HomeContract.HomeView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        // Runs last, after attachPresenter, so the view already holds this presenter when loading
        // starts.
        this.loadData();
    }

    @Override
    public void loadData() {
        // The three chains start back to back with no ordering between them, and none of their
        // Disposables is kept.
        subscribeLoadAction();
        Observable.create(StartupCheckAction.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        SyncBackgroundService.startSyncIfIdle();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // There is no observeOn here, so its callbacks stay on the new thread; all four are empty.
        Observable.create(PresenterInitAction.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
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
     * Emits one empty string on every start, so the subscriber starts a background sync; the local
     * tables are kept (clearLocalTables is not run here).
     */
    static void checkStartup(final ObservableEmitter emitter) {
        emitter.onNext("");
    }

    /**
     * Deletes every row from the six listed tables, then emits one empty string.
     */
    static void clearLocalTables(final ObservableEmitter emitter) {
        AppDBHelper.getInstance().deleteAll(Memento.class);
        AppDBHelper.getInstance().deleteAll(Story.class);
        AppDBHelper.getInstance().deleteAll(Debris.class);
        AppDBHelper.getInstance().deleteAll(LocalMedia.class);
        AppDBHelper.getInstance().deleteAll(PDF.class);
        AppDBHelper.getInstance().deleteAll(WidgetBean.class);
        emitter.onNext("");
    }

    /**
     * Moves at most one story with syncStatus 2 into the DraftStory table. The insert comes before
     * the delete by localId, so the story is copied before its original row is removed. Nothing is
     * emitted when no such story exists.
     */
    static void backupDraftStory(final ObservableEmitter emitter) {
        StoryLoader loader = new StoryLoader(false);
        // The value is formatted in as text, giving syncStatus='2'.
        loader.setWhere(String.format("syncStatus='%s'", 2));
        Story story = AppDBHelper.getInstance().queryOne(loader);
        if (story != null) {
            AppDBHelper.getInstance().insert("DraftStory", story);
            AppDBHelper.getInstance().deleteRows(Story.class, "localId=?", new String[]{story.getLocalId()});
            emitter.onNext("");
        }
    }

    /**
     * Runs only when the user has a uid. The body is encrypted JSON with uid, platform 1 and
     * versionNum, and the signature is built from the uid and the version.
     */
    @Override
    public void checkAffiche() {
        if (VipHelper.hasUid(user)) {
            JsonObject obj = new JsonObject();
            obj.addProperty("uid", user.getUid());
            obj.addProperty("platform", 1);
            obj.addProperty("versionNum", ApiService.VERSION);
            ApiService.syncMementos(AesCipher.encrypt(obj.toString()),
                    RequestSigner.sign(user.getUid(), ApiService.VERSION), new Callback<ResultBean<Affiche>>() {

                        @Override
                        public void onResponse(Call<ResultBean<Affiche>> call, Response<ResultBean<Affiche>> response) {
                            if (response != null && response.body() != null) {
                                Affiche bean = response.body().getData();
                                if (bean != null) {
                                    // An affiche is shown unless the user is VIP and its
                                    // actionType is 1. For example, a VIP user still sees
                                    // actionType 2 but not actionType 1, while a non-VIP user sees
                                    // both.
                                    if (!isVip() || bean.getActionType() != 1) {
                                        view.showAffiche(bean);
                                    }
                                }
                            }
                        }

                        // Failures are ignored, so no affiche appears.
                        @Override
                        public void onFailure(Call<ResultBean<Affiche>> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Runs PresenterLoadAction, built around this presenter, on the io scheduler; emitted values
     * arrive on the main thread and are dropped.
     */
    private void subscribeLoadAction() {
        ObservableOnSubscribe action = PresenterLoadAction.create(this);
        Observable.create(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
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
     * Registers the cached fonts first, so they can be used before the network call returns, then
     * refreshes the list from the server.
     */
    final void loadFonts(final ObservableEmitter emitter) throws IOException {
        FontQuery query = new FontQuery();
        List<Font> fonts = AppDBHelper.getInstance().query(query);
        if (fonts != null && fonts.size() != 0) {
            for (Font font : fonts) {
                FontCache.register(font);
            }
        }
            JsonObject obj = new JsonObject();
            // time is the current epoch milliseconds and only feeds the signature; the body sends
            // versionNum and platform 1 but no timestamp.
            long time = System.currentTimeMillis();
            obj.addProperty("versionNum", ApiService.VERSION);
            obj.addProperty("platform", 1);
            // Returns the Response directly rather than through a callback, so the calling thread
            // waits for the reply.
            Response<ResultBean<List<Font>>> response = ApiService.getFonts(AesCipher.encrypt(obj.toString()),
                    RequestSigner.sign(user.getUid(), time));
            ResultBean<List<Font>> result = response.body();
            // On a failed or empty result the cached fonts stay registered and nothing is emitted.
            if (result != null && result.isSuccess()) {
                fonts = result.getData();
                if (fonts != null) {
                    // Rows with id above 0 are deleted before the server list is inserted, so the
                    // cache is replaced rather than merged. An empty server list still clears
                    // those rows and emits.
                    AppDBHelper.getInstance().deleteRows(Font.class, "id>?", new String[]{"0"});
                    AppDBHelper.getInstance().insertAll(fonts, "Font");
                    for (Font font : fonts) {
                        FontCache.register(font);
                    }
                    emitter.onNext("");
                }
            }
    }

    @Override
    public boolean isVip() {
        return VipHelper.isVipEnabled(user);
    }

    @Override
    public boolean isLogin() {
        // The result comes from VipHelper.isTimedVip for the current user.
        return VipHelper.isTimedVip(user);
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }
}
