/*
 * Runs the day-search database work off the main thread and hands the results to the fragment.
 * setKeyword stores the term. loadData then builds a LIKE query over label and content for the
 * current user, leaves out debris of password-protected mementos, and delivers the rows newest
 * first on the main thread. deleteDebris marks one row deleted in place and posts two EventBus
 * events. The excluded-memento list is shared state, filled by the constructor's background load
 * or lazily by the first query.
 */
package com.zennonex.memento.view.search.day;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DaySearchPresenter implements DaySearchContract.DaySearchView {
    private final DaySearchContract.DebrisPresenter view;
    private final User user;
    /**
     * Volatile because it is written on a new background thread and read on an io thread. Null
     * means it has not been loaded yet.
     */
    private volatile List<Memento> excludedMementos;
    private String keyword;

    DaySearchPresenter(DaySearchContract.DebrisPresenter view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        // Attaches inside the constructor, so the fragment can use the presenter as soon as new
        // DaySearchPresenter(this) returns.
        view.attachPresenter(this);
        bindKeywordStream();
    }

    /**
     * Starts the excluded-memento load on a fresh thread. The emitter is never signalled, so the
     * observer callbacks do not run and only the side effect on excludedMementos matters.
     */
    public void bindKeywordStream() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) {
                loadExcludedMementos(e);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                onKeyword((String) o);
            }

            public void onKeyword(String keyword) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    final void loadExcludedMementos(ObservableEmitter e) {
        MementoQuery mementoQuery = new MementoQuery();
        // Selects mementos whose privatePwd is non-empty; queryDebris filters their debris out of
        // the results.
        mementoQuery.setWhere("privatePwd!=''");
        excludedMementos = (List<Memento>) AppDBHelper.getInstance().query(mementoQuery);
    }

    @Override
    public void loadData() {
        // The query runs on an io thread and results arrive on the main thread, so every view call
        // happens on the UI thread.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) {
                queryDebris(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onList((List<Debris>) o);
                    }

                    public void onList(List<Debris> debrises) {
                        view.showList(debrises);
                        view.showEmpty();
                    }

                    // An empty keyword completes without emitting anything, so the view then
                    // receives only showEmpty.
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

    @Override
    public void refreshData() {

    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void deleteDebris(final Debris debris) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) {
                markDebrisDeleted(debris, e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        postRefreshEvents(s);
                    }
                });
    }

    private void queryDebris(ObservableEmitter e) {
        // A null or "" keyword completes immediately without touching the database.
        if (TextUtils.isEmpty(keyword)) {
            e.onComplete();
        } else {
            // single quotes are doubled so the keyword stays inside the SQL string literal
            String fuzzyKeyword = "'%" + keyword.replace("{", "").replace("[", "").replace("'", "''") + "%'";
            // Only the current user's rows with deleteStatus 0 or 3 are searched, so rows set to 2
            // by markDebrisDeleted drop out of the results.
            String where = String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s') and (label LIKE %s or content LIKE %s)",
                    user.getUid(), 0, 3, fuzzyKeyword, fuzzyKeyword);

            // If the constructor's background load has not finished yet, the list is loaded
            // synchronously on this io thread.
            if (excludedMementos == null) {
                loadExcludedMementos(e);
            }
            if (excludedMementos != null && excludedMementos.size() > 0) {
                StringBuilder sqlBuilder = new StringBuilder();
                sqlBuilder.append(" and ");
                // Example: a local memento with localId 5 and a synced one with id 9 append " and
                // localMementoId!='5' and mementoId!='9'" to the clause.
                for (int i = 0; i < excludedMementos.size(); i++) {
                    Memento memento = excludedMementos.get(i);
                    if (memento.isLocal()) {
                        sqlBuilder.append("localMementoId!='").append(memento.getLocalId()).append("'");
                    } else {
                        sqlBuilder.append("mementoId!='").append(memento.getId()).append("'");
                    }
                    if (i < excludedMementos.size() - 1) {
                        sqlBuilder.append(" and ");
                    }
                }
                where += sqlBuilder.toString();
            }

            DebrisQuery debrisQuery = new DebrisQuery();
            debrisQuery.setWhere(where)
                    .setOrderColumns("createDate")
                    .setOrderDirections("DESC");
            // A null result is reported as an error, while an empty list is still emitted as data.
            List<Debris> debrisList = (List<Debris>) AppDBHelper.getInstance().query(debrisQuery);
            if (debrisList != null) {
                e.onNext(debrisList);
            } else {
                e.onError(new Throwable());
            }
        }
    }

    /**
     * Soft delete: sets the current time and deleteStatus 2 on the object, then writes both
     * columns to the matching Debris row. The row is keyed by localId for local items and by id
     * otherwise. Emitting "" afterwards triggers the refresh events.
     */
    static void markDebrisDeleted(Debris debris, ObservableEmitter e) {
        String whereClause = debris.isLocal()
                ? String.format("localId='%s'", debris.getLocalId())
                : String.format("id='%s'", debris.getId());
        debris.setUpdateDate(DateUtils.currentTimeMillis());
        debris.setDeleteStatus(2);

        AppDBHelper.getInstance().update("Debris",
                "updateDate", debris.getUpdateDate(),
                "deleteStatus", debris.getDeleteStatus(), whereClause);
        e.onNext("");
    }

    static void postRefreshEvents(String keyword) {
        // SearchDayFragment reloads only on event 4; it does not handle event 1.
        EventBus.getDefault().post(new Event(1));
        EventBus.getDefault().post(new Event(4));
    }
}
