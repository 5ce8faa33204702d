/*
 * Lists, pins, reassigns, soft-deletes and imports image records for one memento, working on the
 * local database through AppDBHelper. Each action builds an Observable that runs the database work
 * on the io scheduler and delivers to the main thread, where most outcomes reload the list through
 * loadData and post EventBus Event(1) so other screens refresh. The sort direction and sort column
 * are read from SettingsStore at construction and written back only when they change. fileCount is
 * computed in the background by countPastFiles and, with VIP status and a per-day counter, drives
 * getPosition, getCount and isLoading. The static helpers take an emitter and call onNext("") once
 * their writes finish.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Media;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter
 */
class PastFilePresenter implements PastFileContract.PastFileView {
    /**
     * Receives UI callbacks (showList, showEmpty, refresh, loadMore, loadPage, onSelectionHandled)
     * and is handed this presenter in the constructor.
     */
    private final PastFileContract.PastFilePresenter view;
    final User user;
    private String imageCacheDir;
    /**
     * Total media count across the user's stories, past files and debris covers, set by
     * countPastFiles; it stays 0 until the first background count finishes, and getPosition and
     * the non-VIP branch of isLoading read it.
     */
    private int fileCount;
    /**
     * Sort direction used for the query's second order term; persisted as the private file order
     * type.
     */
    private String sortField;
    /**
     * Column used as the query's second order term after overhead; persisted as the private file
     * order field.
     */
    private String overheadValue;
    private final Memento memento;

    PastFilePresenter(PastFileContract.PastFilePresenter view, Memento memento) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        sortField = SettingsStore.getInstance().getPrivateFileOrderType();
        overheadValue = SettingsStore.getInstance().getPrivateFileOrderField();
        this.memento = memento;
        // The view receives this presenter before the cache directory is created and the
        // background count starts.
        view.attachPresenter(this);
        initCacheDir();
    }

    public void initCacheDir() {
        // Images imported by importImages are copied here; saveLocalMedia builds the same path on
        // its own.
        imageCacheDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_cache/");
        File file = new File(imageCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Starts the asynchronous recount that fills fileCount.
        refreshCount();
    }

    @Override
    public void showMessage(String type) {
        // The setting is written only when the direction changes, compared ignoring case, so
        // choosing the same option again does not rewrite SettingsStore.
        if (!sortField.equalsIgnoreCase(type)) {
            sortField = type;
            SettingsStore.getInstance().setPrivateFileOrderType(sortField);
        }
    }

    @Override
    public String getCurrentPath() {
        return sortField;
    }

    @Override
    public void setSortTitle(String orderField) {
        // Same rule as showMessage, applied to the sort column.
        if (!overheadValue.equalsIgnoreCase(orderField)) {
            overheadValue = orderField;
            SettingsStore.getInstance().setPrivateFileOrderField(orderField);
        }
    }

    @Override
    public String getKeyword() {
        return overheadValue;
    }

    @Override
    public void updatePastFile(PastFile file) {
        if (file != null) {
            // The toggle runs on the io scheduler; each emitted item triggers a full reload on the
            // main thread, and errors are dropped.
            Observable.create(PastFileSubscriber.create(file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            loadData();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    static void updateOverheadInDb(PastFile file, ObservableEmitter<String> e) {
        // Flips the pin flag: 1 becomes 0, and any other value, including 0, becomes 1.
        file.setOverhead(file.getOverhead() == 1 ? 0 : 1);
        file.setUpdateDate(DateUtils.currentTimeMillis());
        file.setSyncStatus(1);
        // Columns and values are matched by position, so the two arrays must keep the same order.
        String columns[] = new String[]{"overhead", "updateDate", "syncStatus"};
        String values[] = new String[]{String.valueOf(file.getOverhead()), String.valueOf(file.getUpdateDate()), String.valueOf(file.getSyncStatus())};
        // Local rows are addressed by localId only when one is present; a local file with an empty
        // localId falls back to its id.
        if (file.isLocal() && !TextUtils.isEmpty(file.getLocalId())) {
            AppDBHelper.getInstance().update("PastFile", columns, values, String.format("localId='%s'", file.getLocalId()));
        } else {
            AppDBHelper.getInstance().update("PastFile", columns, values, String.format("id='%s'", file.getId()));
        }
        // A single empty string signals that the write finished.
        e.onNext("");
    }

    @Override
    public void loadData() {
        // The query runs on the io scheduler and the list arrives on the main thread.
        Observable.create(PresenterSubscriber.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PastFile>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<PastFile> pastFiles) {
                        // showEmpty is called after every outcome, including a delivered list,
                        // leaving the view to decide whether the empty state applies.
                        view.showList(pastFiles);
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

    private void queryPastFiles(ObservableEmitter<List<PastFile>> e) {
        String where;
        // A memento with id 0 is matched through localMementoId, any other through mementoId. Only
        // deleteStatus 0 or 3 is listed, so rows set to 2 by the delete helpers drop out of the
        // next load.
        if (memento.getId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), memento.getLocalId(), 0, 3);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), memento.getId(), 0, 3);
        }
        PastFileQuery query = new PastFileQuery();
        // Pinned rows come first (overhead DESC), then rows follow the chosen column in the chosen
        // direction.
        query.where(where).setOrderColumns("overhead", overheadValue).setOrderDirections("DESC", sortField);
        List<PastFile> target = (List<PastFile>) AppDBHelper.getInstance().query(query);
        // A null result is reported as an error, which loadData turns into showEmpty.
        if (target != null) {
            e.onNext(target);
        } else {
            e.onError(new Throwable());
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void showPastFiles(List<PastFile> files) {
        // A null or empty list starts no work.
        if (files != null && files.size() != 0) {
            Observable.create(ListSubscriber.create(files))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PresenterStringConsumer.create(this));
        }
    }

    /**
     * Soft-deletes each file, then emits once after the whole list is written; a row is matched by
     * localId whenever isLocal is true, with no check that the localId is non-empty.
     */
    static void markFilesDeleted(List<PastFile> mementos, ObservableEmitter<String> e) {
        for (PastFile memento : mementos) {
            String where;
            if (memento.isLocal()) {
                where = String.format("localId='%s'", memento.getLocalId());
            } else {
                where = String.format("id='%s'", memento.getId());
            }
            memento.setUpdateDate(DateUtils.currentTimeMillis());
            // deleteStatus 2 removes the row from queryPastFiles results but not from
            // countPastFiles, which skips only status 4.
            memento.setDeleteStatus(2);
            AppDBHelper.getInstance().update("PastFile", "updateDate", memento.getUpdateDate(), "deleteStatus", memento.getDeleteStatus(), where);
        }
        e.onNext("");
    }

    /**
     * The result string is not read; the list is reloaded, other screens get Event(1), and the
     * view is asked to refresh.
     */
    final void reloadFiles(String result) {
        loadData();
        EventBus.getDefault().post(new Event(1));
        view.refresh();
    }

    @Override
    public void showPastFile(final PastFile file) {
        // PastFileAction runs on the io scheduler and its string result goes to a shared singleton
        // consumer.
        Observable.create(PastFileAction.create(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SingletonStringConsumer.getInstance());
    }

    /**
     * Single-file form of markFilesDeleted, with the same where-clause choice and status 2.
     */
    static void markFileDeleted(PastFile file, ObservableEmitter<String> e) {
        String where;
        if (file.isLocal()) {
            where = String.format("localId='%s'", file.getLocalId());
        } else {
            where = String.format("id='%s'", file.getId());
        }
        file.setUpdateDate(DateUtils.currentTimeMillis());
        file.setDeleteStatus(2);
        AppDBHelper.getInstance().update("PastFile", "updateDate", file.getUpdateDate(), "deleteStatus", file.getDeleteStatus(), where);
        e.onNext("");
    }

    /**
     * Posts only Event(1); unlike reloadFiles, it neither reloads this list nor refreshes the
     * view.
     */
    static void postRefreshEvent(String result) {
        EventBus.getDefault().post(new Event(1));
    }

    @Override
    public void showMementoFiles(Memento memento, List<PastFile> files) {
        // The memento must be present and the list non-empty, or nothing happens.
        if (memento != null && files != null && files.size() != 0) {
            Observable.create(MementoListSubscriber.create(files, memento))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // The list is reloaded, so files moved to another memento no longer
                            // match this presenter's query; other screens then get Event(1), and
                            // the view is told the selection was handled.
                            loadData();
                            EventBus.getDefault().post(new Event(1));
                            view.onSelectionHandled();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    static void bindFilesToMemento(List<PastFile> files, Memento memento, ObservableEmitter<String> e) {
        for (PastFile pastFile : files) {
            // Files already in the target memento are skipped. A local memento matches on localId
            // ignoring case, a remote one on id: a remote memento with id 7 skips files whose
            // mementoId is 7.
            if ((memento.isLocal() && !TextUtils.isEmpty(memento.getLocalId()) && memento.getLocalId().equalsIgnoreCase(pastFile.getLocalMementoId()))
                    || (!memento.isLocal() && memento.getId() == pastFile.getMementoId())) {
                continue;
            }
            pastFile.setUpdateDate(DateUtils.currentTimeMillis());
            pastFile.setSyncStatus(1);
            // Both ids are copied, so the file matches whichever of queryPastFiles' two filters
            // applies.
            pastFile.setMementoId(memento.getId());
            pastFile.setLocalMementoId(memento.getLocalId());
            // Whole-object update using the same localId-or-id choice as updateOverheadInDb, but
            // with a bound argument.
            if (pastFile.isLocal() && !TextUtils.isEmpty(pastFile.getLocalId())) {
                AppDBHelper.getInstance().update(pastFile, "localId=?", pastFile.getLocalId());
            } else {
                AppDBHelper.getInstance().update(pastFile, "id=?", String.valueOf(pastFile.getId()));
            }
        }
        // Emits once after the loop, even when every file was skipped.
        e.onNext("");
    }

    @Override
    public int getPosition() {
        // Remaining slots out of 50: fileCount 42 gives 8, and counts above 50 give a negative
        // number.
        return 50 - fileCount;
    }

    @Override
    public int getCount() {
        // The default size is 20; it drops to 100 minus the stored counter once that counter
        // reaches 80. A counter of 85 gives 15, 60 keeps 20, and counters above 100 give a
        // negative size.
        int pageSize = 20;
        int failCount = SettingsStore.getInstance().getAccessPwdFailCount();
        long failTime = SettingsStore.getInstance().getAccessPwdFailTime();
        // The count is reset on a new day, and pageSize below uses the reset value.
        if (DateUtils.isDifferentDay(System.currentTimeMillis(), failTime)) {
            SettingsStore.getInstance().setAccessPwdFailCount(0);
            failCount = 0;
        }
        // Both branches apply the same rule, so VIP status does not change the result.
        if (VipHelper.isForeverVip(user)) {
            if (100 - failCount <= 20) {
                pageSize = 100 - failCount;
            }
        } else {
            if (100 - failCount <= 20) {
                pageSize = 100 - failCount;
            }
        }
        return pageSize;
    }

    @Override
    public boolean isLoading() {
        // Non-VIP users are blocked at 50 counted media, forever-VIP users only when StorageQuota
        // reports over quota, and other VIP users get isVipEnabled evaluated again.
        boolean result = true;
        if (!VipHelper.isVipEnabled(user)) {
            if (fileCount >= 50) {
                result = false;
            }
        } else {
            if (VipHelper.isForeverVip(user)) {
                if (StorageQuota.isOverQuota()) {
                    result = false;
                }
            } else {
                result = VipHelper.isVipEnabled(user);
            }
        }
        return result;
    }

    @Override
    public boolean isSelectionMode() {
        return VipHelper.isVipEnabled(user);
    }

    @Override
    public void showFilePaths(String[] paths) {
        // A null or empty path array shows the compress-failure message without starting any work.
        if (paths != null && paths.length != 0) {
            Observable.create(PathsSubscriber.create(this, paths))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String[] strings) {
                            // On success the view loads more, then Event(3) and Event(1) are
                            // posted in that order.
                            view.loadMore();
                            EventBus.getDefault().post(new Event(3));
                            EventBus.getDefault().post(new Event(1));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the background import show the same message as an empty
                            // input.
                            view.loadPage(R.string.insert_image_compress_failure);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            view.loadPage(R.string.insert_image_compress_failure);
        }
    }

    private void importImages(String[] paths, ObservableEmitter<String[]> e) {
        // Compression returns new paths; each compressed file is copied into imageCacheDir under a
        // name from generateStoryImageName, and the copies, not the compressed files, become the
        // records.
        String[] results = ImageCompressor.compressImages(paths);
        List<String> fileNames = new ArrayList<>();
        assert results != null;
        for (String path : results) {
            String fileName = CacheFileUtils.generateStoryImageName(path, user.getUid());
            String targetPath = imageCacheDir + fileName;
            FileUtils.copyFileByPath(path, targetPath);
            fileNames.add(targetPath);
        }
        results = ImageCompressor.toStringArray(fileNames);
        for (String path : results) {
            // Each image becomes its own PastFile with one Media of type 1, named after the copy's
            // file name, which also serves as coverId.
            PastFile file = new PastFile();
            file.setSyncStatus(1);
            file.setMementoId(memento.getId());
            file.setLocalMementoId(memento.getLocalId());
            // A fresh localId must exist before saveLocalMedia, which links the LocalMedia row to
            // it.
            file.setLocalId(UUID.randomUUID().toString());
            file.setUid(user.getUid());
            file.setMediaList(new ArrayList<>());
            file.setCreateDate(DateUtils.currentTimeMillis());
            file.setCoverId(CacheFileUtils.extractFileName(path));

            Media fileMedia = new Media();
            fileMedia.setType(1);
            fileMedia.setName(file.getCoverId());
            fileMedia.setLength(FileUtils.getFileSize(path));
            file.getMediaList().add(fileMedia);

            file.setWriteDate(DateUtils.currentTimeMillis());
            file.setUpdateDate(DateUtils.currentTimeMillis());
            file.setName("");
            file.setContent("");
            file.setSyncStatus(1);
            file.setTextCount(0);
            file.setMediaSpace(CacheFileUtils.getImageCacheSize(file.getCoverId()));
            file.setMediaCount(1);
            // medias holds the JSON of mediaList, so it is built after the Media is added.
            file.setMedias(new Gson().toJson(file.getMediaList()));
            // saveLocalMedia runs before insert because it sets mediaKeys on the file.
            saveLocalMedia(file);
            AppDBHelper.getInstance().insert(file);
            // Users without a uid also call incrementPwdFailCount once per image, in addition to
            // the bulk add of results.length after the loop.
            if (!VipHelper.hasUid(user)) {
                SettingsStore.getInstance().incrementPwdFailCount();
            }
        }
        // The counter grows by the number of imported images, and its time is set to now, which
        // getCount uses to clear the counter on a new day. A counter of 78 plus 5 images gives 83,
        // so getCount then returns 17.
        SettingsStore.getInstance().setAccessPwdFailCount(SettingsStore.getInstance().getAccessPwdFailCount() + results.length);
        SettingsStore.getInstance().setAccessPwdFailTime(System.currentTimeMillis());
        // The recount starts after emitting, so the main thread may handle the result before
        // fileCount includes the new images.
        e.onNext(results);
        refreshCount();
    }

    private void saveLocalMedia(PastFile file) {
        // Rebuilds the same cache path as initCacheDir instead of reading the field.
        String imageCacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        LocalMedia localMedia = new LocalMedia();
        localMedia.setFileName(file.getCoverId());
        localMedia.setFilePath(imageCacheDir + localMedia.getFileName());
        localMedia.setIsUpload(0);
        localMedia.setMediaType(1);
        localMedia.setModuleLocalId(file.getLocalId());
        // moduleType 3 and moduleLocalId tie this record to the PastFile; isUpload starts at 0.
        localMedia.setModuleType(3);
        localMedia.setUid(user.getUid());
        AppDBHelper.getInstance().insert(localMedia);
        file.setMediaKeys(localMedia.getFileName());
    }

    @Override
    public Memento getMemento() {
        return memento;
    }

    private void refreshCount() {
        // The count runs on the io scheduler and the observer ignores every signal, so callers see
        // the result only through fileCount.
        Observable.create(PresenterSubscriber2.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void countPastFiles(ObservableEmitter<String> e) {
        int result = 0;
        // Sums mediaCount over the user's stories and past files and adds the number of debris
        // rows with a cover, all excluding deleteStatus 4. For example, 10 + 30 + 5 gives 45,
        // leaving getPosition at 5.
        result += AppDBHelper.getInstance().sum(Story.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        result += AppDBHelper.getInstance().sum(PastFile.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        result += (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''", new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
        // Written on the io thread and read on the main thread by getPosition and isLoading.
        fileCount = result;
    }

    /**
     * Static entry point that forwards to the private queryPastFiles.
     */
    static void access$1900(PastFilePresenter presenter, ObservableEmitter<List<PastFile>> e) {
        presenter.queryPastFiles(e);
    }

    /**
     * Static entry point that forwards to the private importImages.
     */
    static void access$2100(PastFilePresenter presenter, String[] paths, ObservableEmitter<String[]> e) {
        presenter.importImages(paths, e);
    }

    /**
     * Static entry point that forwards to countPastFiles.
     */
    static void access$2500(PastFilePresenter presenter, ObservableEmitter<String> e) {
        presenter.countPastFiles(e);
    }
}
