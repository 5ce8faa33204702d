/*
 * Presenter that queries, restores and purges the current user's past files in the dustbin,
 * running each database job on the io scheduler and handling the result on the main thread. Each
 * job is a small ObservableOnSubscribe that calls back into a package-private method here; that
 * method does the work and emits an empty string. A Consumer then reloads the list, posts Event(1)
 * on the EventBus, or both. Dustbin rows have deleteStatus 1 or 2. Restoring sets 3, while purging
 * sets 4 for server rows or deletes local rows, and in both cases removes their moduleType 3 media
 * and cached files.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.PastFileQuery;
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

class PastFilePresenter implements DustbinPastFileContract.View2 {

    /**
     * Read once at construction; its uid scopes every dustbin query, so a user change needs a new
     * presenter.
     */
    private final User user;
    private final DustbinPastFileContract.Presenter view;
    private long pageOffset;

    /**
     * Constructing the presenter wires it up: it hands itself to the view through attachPresenter,
     * so the caller does not need to keep it.
     */
    PastFilePresenter(DustbinPastFileContract.Presenter view) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        onAttached();
    }

    public void onAttached() {

    }

    @Override
    public void loadData() {
        // The query runs on io, and the result is delivered on the main thread before the view is
        // touched.
        Observable.create(QueryPastFilesSource.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        // The cast relies on queryPastFiles emitting a List<PastFile>.
                        showResult((List<PastFile>) object);
                    }

                    public void showResult(List<PastFile> data) {
                        view.showList(data);
                        // showEmpty runs after showList for every result, including non-empty
                        // ones.
                        view.showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // queryPastFiles never calls onComplete, so onError (after a null query
                        // result) and onNext are the paths that reach the view.
                        view.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        view.showEmpty();
                    }
                });
    }

    void queryPastFiles(ObservableEmitter emitter) {
        // Reset on each full query.
        pageOffset = 0;
        // For uid u42 this gives: uid='u42' and (deleteStatus='1' or deleteStatus='2').
        String where = String.format("uid='%s' and " +
                        "(deleteStatus='%s' or deleteStatus='%s')"
                , user.getUid(), 1, 2);
        PastFileQuery query = new PastFileQuery();
        // Rows are ordered by createDate, newest first.
        query.setWhere(where)
                .setOrderColumns("createDate")
                .setOrderDirections("DESC");
        List<PastFile> data = AppDBHelper.getInstance()
                .query(query);
        // An empty list still goes to onNext; only a null result becomes onError.
        if (data != null) {
            emitter.onNext(data);
        } else {
            emitter.onError(new Throwable());
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void deletePastFile(PastFile data) {
        // Runs RestoreFileSource, so this path sets deleteStatus 3, and PastFileConsumer handles
        // the emitted string.
        Observable.create(RestoreFileSource.create(this, data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PastFileConsumer.create(this));
    }

    /**
     * The emitted empty string only signals completion to the consumer.
     */
    final void restoreFile(PastFile data, ObservableEmitter emitter) {
        markRestored(data);
        emitter.onNext("");
    }

    /**
     * Reloads this list and tells other screens through Event(1); the success string is ignored.
     */
    final void postReloadEvent(String success) {
        loadData();
        EventBus.getDefault()
                .post(new Event(1));
    }

    private void markRestored(PastFile data) {
        // The model is updated first, so the values written to the database match it.
        data.setUpdateDate(DateUtils.currentTimeMillis());
        data.setDeleteStatus(3);
        // Local rows are matched by localId and server rows by id; both branches write the same
        // two columns.
        if (data.isLocal()) {
            AppDBHelper.getInstance()
                    .update("PastFile",
                            "updateDate", data.getUpdateDate(),
                            "deleteStatus", data.getDeleteStatus(),
                            String.format("localId='%s'", data.getLocalId()));
        } else {
            AppDBHelper.getInstance()
                    .update("PastFile",
                            "updateDate", data.getUpdateDate(),
                            "deleteStatus", data.getDeleteStatus(),
                            String.format("id='%s'", String.valueOf(data.getId())));
        }
    }

    @Override
    public void recoverPastFile(PastFile data) {
        // Runs DeleteFileSource, so this path purges the file; ReloadConsumer then calls
        // reloadData.
        Observable.create(DeleteFileSource.create(this, data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReloadConsumer.create(this));
    }

    /**
     * Reloads here and posts Event(1); the fragment's own handler reacts only to code 100, so the
     * reload must happen in this method.
     */
    void reloadData(String success) {
        loadData();
        EventBus.getDefault()
                .post(new Event(1));
    }

    /**
     * Runs on the io thread through DeleteFileSource and emits once after the purge.
     */
    final void deleteFile(PastFile data, ObservableEmitter emitter) {
        purgeFile(data);
        emitter.onNext("");
    }

    private void purgeFile(PastFile data) {
        // Local rows are removed outright; rows with a server id stay, with deleteStatus 4 and a
        // fresh updateDate.
        if (data.isLocal()) {
            AppDBHelper.getInstance().deleteRows(data.getClass(),
                    "localId=?", data.getLocalId());
        } else {
            data.setUpdateDate(DateUtils.currentTimeMillis());
            data.setDeleteStatus(4);
            AppDBHelper.getInstance()
                    .update("PastFile",
                            "updateDate", data.getUpdateDate(),
                            "deleteStatus", data.getDeleteStatus(),
                            String.format("id='%s'", String.valueOf(data.getId())));
        }

        // Media is removed in both branches, after the PastFile row has been handled.
        deleteFileMedia(data);
    }

    private void deleteFileMedia(PastFile data) {
        List<LocalMedia> mediaList;
        if (data.isLocal()) {
            // The lookup and the delete both filter by module id and moduleType 3.
            mediaList = AppDBHelper.getInstance().query(LocalMedia.class,
                    String.format("moduleLocalId='%s' and moduleType='%s'", data.getLocalId(), 3));
            // The media list is read before its rows are deleted, so the cached files can still be
            // found afterwards.
            AppDBHelper.getInstance().deleteRows(LocalMedia.class,
                    "moduleLocalId=? and moduleType=?", data.getLocalId(),
                    String.valueOf(3));
        } else {
            mediaList = AppDBHelper.getInstance().query(LocalMedia.class,
                    String.format("moduleId='%s' and moduleType='%s'", data.getId(), 3));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class,
                    "moduleId=? and moduleType=?", String.valueOf(data.getId()),
                    String.valueOf(3));
        }
        // A null or empty lookup leaves the cache untouched.
        if (mediaList != null && mediaList.size() != 0) {
            for (LocalMedia localMedia : mediaList) {
                CacheFileUtils.deleteLocalMedia(localMedia);
            }
        }
    }

    @Override
    public void clearAll() {
        // ChangeEventConsumer only posts Event(1); this list is not reloaded, because the fragment
        // has already emptied its adapter.
        Observable.create(ClearAllSource.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChangeEventConsumer.getInstance());
    }

    /**
     * Uses the same dustbin filter and order as queryPastFiles.
     */
    void clearAllPastFiles(ObservableEmitter emitter) {
        List<PastFile> list = AppDBHelper.getInstance().query(PastFile.class,
                String.format("uid='%s' and " +
                                "(deleteStatus='%s' or deleteStatus='%s')"
                        , user.getUid(), 1, 2),
                "createDate", "DESC");
        // With no matching rows nothing is emitted, so no Event(1) is posted.
        if (list != null && list.size() != 0) {
            for (PastFile file : list) {
                purgeFile(file);
            }
            emitter.onNext("");
        }
    }

    /**
     * Static because it needs no presenter state; the success string is ignored.
     */
    static void postChangeEvent(String success) {
        EventBus.getDefault().post(new Event(1));
    }

    @Override
    public void recoverAll() {
        // RestoreEventConsumer posts Event(1) without reloading this list.
        Observable.create(RecoverAllSource.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RestoreEventConsumer.getInstance());
    }

    /**
     * Applies markRestored to every dustbin row of the user, newest first.
     */
    void recoverAllPastFiles(ObservableEmitter emitter) {
        List<PastFile> list = AppDBHelper.getInstance().query(PastFile.class,
                String.format("uid='%s' and " +
                                "(deleteStatus='%s' or deleteStatus='%s')"
                        , user.getUid(), 1, 2),
                "createDate", "DESC");
        // With no matching rows nothing is emitted, so no event follows.
        if (list != null && list.size() != 0) {
            for (PastFile file : list) {
                markRestored(file);
            }
            emitter.onNext("");
        }
    }

    /**
     * Static like postChangeEvent and posts the same Event(1).
     */
    static void postRestoreEvent(String success) {
        EventBus.getDefault().post(new Event(1));
    }
}
