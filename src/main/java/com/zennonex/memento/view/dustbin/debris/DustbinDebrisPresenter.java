/*
 * Runs the debris screen's database work on the RxJava io scheduler and delivers results on the
 * Android main thread. Listing, clearing all and recovering all select rows by the current user's
 * uid and by deleteStatus 1 or 2. Recovering sets deleteStatus 3, while clearing deletes local
 * rows, marks other rows with deleteStatus 4, and removes the item's media rows and files. Each
 * single or bulk change that completes posts Event(1) on the EventBus.
 */
package com.zennonex.memento.view.dustbin.debris;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DustbinDebrisPresenter implements DebrisContract.DebrisPresenter {
    private final DebrisContract.DebrisView view;
    /**
     * Read once in the constructor, so a later change of user in SettingsStore does not reach this
     * presenter.
     */
    private final User user;

    DustbinDebrisPresenter(DebrisContract.DebrisView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        // Attaching happens inside the constructor, so the view holds its presenter as soon as
        // construction returns.
        this.view.attachPresenter(this);
        onCreated();
    }

    public void onCreated() {

    }

    @Override
    public void loadData() {
        // The query runs on an io thread; a null or empty result arrives as onError, so the view
        // shows its empty state instead of a list.
        Observable.create(e -> queryDebris(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        showDebris((List<Debris>) o);
                    }

                    private void showDebris(List<Debris> debrisList) {
                        view.showList(debrisList);
                        // showEmpty is also called after showList, so it runs on every path of
                        // this observer.
                        view.showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        view.showEmpty();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void queryDebris(ObservableEmitter e) {
        // Rows come newest first by createDate; doClearAll and doRecoverAll use the same filter,
        // so all three work on the same selection.
        List<Debris> list = AppDBHelper.getInstance().query(Debris.class, String
                .format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), 1, 2),
                "createDate", "DESC");
        if (list == null || list.size() == 0) {
            // A null or empty result is reported as an error rather than as an empty list.
            e.onError(new Throwable());
        } else {
            e.onNext(list);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void recoverDebris(final Debris model) {
        // The update runs on an io thread; the empty-string emission only serves to trigger
        // posting Event(1) on the main thread.
        Observable.create(e -> doRecover(model, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> postEventOnRecover((String) s));
    }

    final void doRecover(Debris model, ObservableEmitter e) {
        markRecovered(model);
        e.onNext("");
    }

    static void postEventOnRecover(String s) {
        EventBus.getDefault().post(new Event(1));
    }

    private void markRecovered(Debris model) {
        // Both fields change on the model object and are then written to the row; local items
        // match by localId, others by id, e.g. id 42 gives the clause id='42'.
        model.setUpdateDate(DateUtils.currentTimeMillis());
        model.setDeleteStatus(3);
        if (model.isLocal()) {
            AppDBHelper.getInstance().update("Debris", "updateDate", model.getUpdateDate(), "deleteStatus",
                    model.getDeleteStatus(), String.format("localId='%s'", model.getLocalId()));
        } else {
            AppDBHelper.getInstance().update("Debris", "updateDate", model.getUpdateDate(), "deleteStatus",
                    model.getDeleteStatus(), String.format("id='%s'", String.valueOf(model.getId())));
        }
    }

    @Override
    public void clearDebris(final Debris model) {
        Observable.create(e -> doClear(model, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> postEventOnClear((String) s));
    }

    final void doClear(Debris model, ObservableEmitter e) {
        purgeDebris(model);
        e.onNext("");
    }

    static void postEventOnClear(String s) {
        EventBus.getDefault().post(new Event(1));
    }

    private void purgeDebris(Debris model) {
        // Local items lose their row outright; other items keep the row with deleteStatus 4 and a
        // fresh updateDate.
        if (model.isLocal()) {
            AppDBHelper.getInstance().deleteRows(model.getClass(), "localId=?", new String[]{model.getLocalId()});
        } else {
            model.setUpdateDate(DateUtils.currentTimeMillis());
            model.setDeleteStatus(4);
            AppDBHelper.getInstance().update("Debris", "updateDate", model.getUpdateDate(), "deleteStatus",
                    model.getDeleteStatus(), String.format("id='%s'", String.valueOf(model.getId())));
        }
        // Media are removed for both kinds of item, after the row itself has been handled.
        deleteDebrisMedia(model);
    }

    @SuppressWarnings("unchecked")
    private void deleteDebrisMedia(Debris model) {
        List<LocalMedia> list;
        if (model.isLocal()) {
            // The media list is read before its rows are deleted; in the reverse order the query
            // would find nothing and the files on disk would stay.
            list = AppDBHelper.getInstance().query(LocalMedia.class, String.format("moduleLocalId='%s' and moduleType='%s'", model.getLocalId(), 4));
            // The query and the row delete both filter on moduleType 4, so only this module's
            // media files are deleted.
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "moduleLocalId=? and moduleType=?",
                    model.getLocalId(), String.valueOf(4));
        } else {
            list = AppDBHelper.getInstance().query(LocalMedia.class, String.format("moduleId='%s' and moduleType='%s'", model.getId(), 4));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "moduleId=? and moduleType=?",
                    String.valueOf(model.getId()), String.valueOf(4));
        }
        // With no media rows there are no files to remove.
        if (list == null || list.size() == 0) {
            return;
        }
        for (LocalMedia media : list) {
            CacheFileUtils.deleteLocalMedia(media);
        }
    }

    @Override
    public void clearAll() {
        Observable.create(e -> doClearAll(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> postEventOnClearAll((String) s));
    }

    @SuppressWarnings("unchecked")
    private void doClearAll(ObservableEmitter e) {
        List<Debris> list = AppDBHelper.getInstance().query(Debris.class, String
                .format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), 1, 2),
                "createDate", "DESC");
        if (list == null || list.size() == 0) {
            // With no matching rows nothing is emitted, so no Event(1) is posted.
            return;
        }
        for (Debris model : list) {
            // Each item goes through purgeDebris, so local and non-local items are handled one by
            // one, exactly as a single clear would handle them.
            purgeDebris(model);
        }
        e.onNext("");
    }

    static void postEventOnClearAll(String s) {
        EventBus.getDefault().post(new Event(1));
    }

    @Override
    public void recoverAll() {
        // Same pattern as clearAll: background update, then Event(1) on the main thread when rows
        // were found.
        Observable.create(e -> doRecoverAll(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> postEventOnRecoverAll((String) s));
    }

    @SuppressWarnings("unchecked")
    private void doRecoverAll(ObservableEmitter e) {
        List<Debris> list = AppDBHelper.getInstance().query(Debris.class, String
                .format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), 1, 2),
                "createDate", "DESC");
        if (list == null || list.size() == 0) {
            return;
        }
        for (Debris model : list) {
            // Each row gets its own updateDate from markRecovered, taken when that row is
            // processed.
            markRecovered(model);
        }
        e.onNext("");
    }

    private static void postEventOnRecoverAll(String s) {
        EventBus.getDefault().post(new Event(1));
    }

}
