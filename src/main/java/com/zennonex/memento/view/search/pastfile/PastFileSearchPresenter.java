/*
 * Searches the past files of the user held by SettingsStore for a keyword, leaving out files that
 * belong to mementos with a privatePwd, and soft-deletes files. The constructor starts a
 * computation-thread load of those mementos into a shared volatile field. queryPastFiles, run by
 * loadData on an io thread, reuses that list or loads it itself when it is still null. Results or
 * the empty state reach the view on the main thread. delete writes deleteStatus 2 off the main
 * thread and then posts Events 1 and 3.
 */
package com.zennonex.memento.view.search.pastfile;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.PastFileQuery;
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

class PastFileSearchPresenter implements PastFileContract.PastFilePresenter {

    private final PastFileContract.PastFileView view;
    private final User user;

    private String keyword;

    private long matchCount;

    /**
     * volatile so the list written on the computation thread is seen by the io thread running
     * queryPastFiles.
     */
    private volatile List<Memento> mementos;

    PastFileSearchPresenter(PastFileContract.PastFileView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
        observeKeyword();
    }

    /**
     * Loads the private mementos in the background at construction, so a later search can skip
     * that query.
     */
    public void observeKeyword() {
        Observable.create(emitter -> loadMementos(emitter))
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleKeyword((String) o);
                    }

                    void handleKeyword(String keyword) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    final void loadMementos(ObservableEmitter emitter) {
        MementoQuery query = new MementoQuery();
        // Every memento with a non-empty privatePwd, across all users, since no uid condition is
        // given.
        query.setWhere("privatePwd!=''");
        mementos = AppDBHelper.getInstance().query(query);
    }

    @Override
    public void loadData() {
        Observable.create(e -> queryPastFiles(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleList((List<PastFile>) o);
                    }

                    void handleList(List<PastFile> list) {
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

    private void queryPastFiles(ObservableEmitter emitter) {
        matchCount = 0;
        // A null or empty keyword completes with no list, leaving only showEmpty.
        if (TextUtils.isEmpty(keyword)) {
            emitter.onComplete();
        } else {
            // Same escaping as for debris: the keyword [50' ends up as '%50''%'.
            String searchPattern = keyword.replace("{", "");
            searchPattern = searchPattern.replace("[", "");
            searchPattern = searchPattern.replace("'", "''");
            searchPattern = "'%" + searchPattern + "%'";
            // Searches name and content rather than label, with the same 0-or-3 deleteStatus
            // filter and newest createDate first.
            String where = String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s') and (name LIKE %s or content LIKE %s)",
                    user.getUid(), 0, 3, searchPattern, searchPattern);
            // 排除私密档案夹中的档案
            if (mementos == null) {
                // Runs synchronously on this io thread; loadMementos never touches the emitter, so
                // the search carries on afterwards.
                loadMementos(emitter);
            }
            // An empty list adds no exclusions, so files of any memento can match.
            if (mementos != null && mementos.size() > 0) {
                // Appends one inequality per private memento, joined by "and"; two mementos give "
                // and localMementoId!='a' and mementoId!='7'". If mementos is still null, it is
                // loaded here first.
                StringBuilder builder = new StringBuilder();
                // The leading and joins the exclusions onto the conditions already in where.
                builder.append(" and ");
                for (int i = 0; i < mementos.size(); i++) {
                    Memento memento = mementos.get(i);
                    // Local mementos are compared by their local id, the others by id.
                    if (memento.isLocal()) {
                        builder.append("localMementoId!='").append(memento.getLocalId()).append("'");
                    } else {
                        builder.append("mementoId!='").append(memento.getId()).append("'");
                    }
                    // The separator goes between terms only, never after the last one.
                    if (i < mementos.size() - 1) {
                        builder.append(" and ");
                    }
                }
                where += builder.toString();
            }
            PastFileQuery query = new PastFileQuery();
            query.setWhere(where).setOrderColumns("createDate").setOrderDirections("DESC");
            List<PastFile> list = AppDBHelper.getInstance().query(query);
            // A null result becomes onError, and the view shows the empty state.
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
    public void delete(PastFile file) {
        Observable.create(e -> markDeleted(file, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> notifyChanged((String) o));
    }

    static void markDeleted(PastFile file, ObservableEmitter emitter) {
        // Local files are keyed by localId, others by id.
        String where = file.isLocal() ? String.format("localId='%s'", file.getLocalId()) : String.format("id='%s'", file.getId());
        file.setUpdateDate(DateUtils.currentTimeMillis());
        // Status 2 falls outside the 0-or-3 filter, so the file leaves later search results.
        file.setDeleteStatus(2);
        AppDBHelper.getInstance().update("PastFile", "updateDate", file.getUpdateDate(),
                "deleteStatus", file.getDeleteStatus(), where);
        // The emitted empty string only triggers notifyChanged on the main thread.
        emitter.onNext("");
    }

    static void notifyChanged(String localId) {
        EventBus.getDefault().post(new Event(1));
        EventBus.getDefault().post(new Event(3));
    }
}
