/*
 * Searches the debris of the user held by SettingsStore for a keyword and soft-deletes debris.
 * setKeyword only stores the term. loadData runs the LIKE query on an io thread and passes the
 * list, or the empty state, to the view on the main thread. delete writes deleteStatus 2 and a new
 * updateDate off the main thread, then posts Events 1 and 4 on the default EventBus.
 */
package com.zennonex.memento.view.search.debris;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DebrisSearchPresenter implements DebrisContract.DebrisPresenter {

    private final DebrisContract.DebrisView view;

    private String keyword;

    /**
     * Read once in the constructor; its uid limits every search to this user's rows.
     */
    private final User user;

    DebrisSearchPresenter(DebrisContract.DebrisView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        initialize();
    }

    public void initialize() {

    }

    @Override
    public void loadData() {
        // queryDebris runs on an io thread and reads keyword at that moment, so setKeyword must
        // come before loadData for a new term to apply.
        Observable.create(e -> queryDebris(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleList((List<Debris>) o);
                    }

                    void handleList(List<Debris> list) {
                        view.showList(list);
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

    private void queryDebris(ObservableEmitter emitter) {
        // A null or empty keyword completes without emitting, so the view gets only showEmpty and
        // no list.
        if (TextUtils.isEmpty(keyword)) {
            emitter.onComplete();
        } else {
            // Strips { and [ and doubles single quotes so the term stays inside one SQL string
            // literal, then wraps it in % for a substring match: it's[ becomes '%it''s%'.
            String searchPattern = keyword.replace("{", "");
            searchPattern = searchPattern.replace("[", "");
            searchPattern = searchPattern.replace("'", "''");
            searchPattern = "'%" + searchPattern + "%'";
            // Matches rows whose label or content contains the term and whose deleteStatus is 0 or
            // 3, newest createDate first.
            String where = String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s') and (label LIKE %s or content LIKE %s)",
                    user.getUid(), 0, 3, searchPattern, searchPattern);
            DebrisQuery query = new DebrisQuery();
            query.setWhere(where).setOrderColumns("createDate").setOrderDirections("DESC");
            List<Debris> list = AppDBHelper.getInstance().query(query);
            // A null result is reported as a bare Throwable, which the observer turns into
            // showEmpty.
            if (list != null) {
                emitter.onNext(list);
            } else {
                emitter.onError(new Throwable());
            }
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void delete(Debris debris) {
        Observable.create(e -> markDeleted(debris, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> notifyChanged((String) o));
    }

    static void markDeleted(Debris debris, ObservableEmitter emitter) {
        // Local debris is addressed by localId, other debris by id; the chosen key decides which
        // row the update hits.
        String where = debris.isLocal() ? String.format("localId='%s'", debris.getLocalId()) : String.format("id='%s'", debris.getId());
        debris.setUpdateDate(DateUtils.currentTimeMillis());
        // Status 2 is outside the 0-or-3 filter in queryDebris, so the item stops appearing in
        // searches.
        debris.setDeleteStatus(2);
        AppDBHelper.getInstance().update("Debris", "updateDate", debris.getUpdateDate(),
                "deleteStatus", debris.getDeleteStatus(), where);
        // The empty string only triggers notifyChanged on the main thread; its value is ignored
        // there.
        emitter.onNext("");
    }

    static void notifyChanged(String localId) {
        // Event 4 makes SearchDebrisFragment call loadData again.
        EventBus.getDefault().post(new Event(1));
        EventBus.getDefault().post(new Event(4));
    }
}
