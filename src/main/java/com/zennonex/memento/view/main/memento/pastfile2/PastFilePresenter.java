/*
 * Loads, adds, moves and soft-deletes PastFile rows for one memento and drives the attached view
 * from the results. Each database step runs on the RxJava io scheduler, and the view is updated on
 * the Android main thread. Small ObservableOnSubscribe helpers call back into package-level
 * methods here, such as queryPastFiles, markDeleted and updatePastFile, which do the work and emit
 * the result. Listed rows are regrouped into a day-separated timeline before display. A media
 * total, counted across stories, past files and debris, is kept in mediaCount and caps adding
 * media at 50 unless VipHelper reports VIP enabled for the user.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.data.VipHelper;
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

import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

final class PastFilePresenter implements PastFileContract.ContractView {

    private final User user;
    private final PastFileContract.ContractPresenter view;
    private final Memento memento;
    /**
     * Absolute path of the image_cache folder under the app files directory, ending in a slash so
     * file names can be appended directly.
     */
    private String imageCacheDir;
    /**
     * Media items the user already stores; stays 0 until countMedia has run, so canAddMedia
     * returns true until then.
     */
    private int mediaCount;
    /**
     * Date of the last file placed by buildTimeline; queryPastFiles resets it to 0 so the first
     * file of each load opens a new day.
     */
    private long createDate;

    /**
     * attachPresenter is called before initCacheDir, so the view holds this presenter before the
     * first media count refresh starts.
     */
    PastFilePresenter(PastFileContract.ContractPresenter view, Memento memento) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        this.memento = memento;
        this.view.attachPresenter(this);
        initCacheDir();
    }


    /**
     * Creates the cache folder if absent, then starts the media count refresh.
     */
    public void initCacheDir() {
        imageCacheDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_cache/");
        File cacheDirFile = new File(imageCacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        refreshUsedMediaCount();
    }

    @Override
    public void loadData() {
        io.reactivex.Observable.create(ListenerSubscriber.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Rows arrive already arranged by buildTimeline; showEmpty runs right
                        // after showList as well as on error or completion.
                        showList((List<PastFile>) o);
                    }

                    public void showList(List<PastFile> list) {
                        PastFilePresenter.this.view.showList(list);
                        PastFilePresenter.this.view.showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PastFilePresenter.this.view.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        PastFilePresenter.this.view.showEmpty();
                    }
                });
    }

    /**
     * Filters by localMementoId when the memento has no server id (id 0), otherwise by mementoId;
     * only deleteStatus 0 or 3 rows are listed, newest first.
     */
    void queryPastFiles(io.reactivex.ObservableEmitter emitter) {
        createDate = 0;
        String where;
        if (memento.getId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getLocalId(),
                    0,
                    3);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getId(),
                    0,
                    3);
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(where).setOrderBy("createDate").setOrderDirection("DESC");
        List<PastFile> files = new ArrayList<>();
        List<PastFile> list = AppDBHelper.getInstance().query(query);
        // A null result from the query is reported as an error, which the loadData observer turns
        // into showEmpty.
        if (list != null) {
            buildTimeline(files, list);
            emitter.onNext(files);
        } else {
            emitter.onError(new Throwable());
        }
    }

    /**
     * Walks the newest-first rows and inserts a splitter with id -1 before each new calendar day.
     * Within a day the files cycle left, unflagged, right. Example: three files on one day and one
     * on an earlier day give splitter, left, unflagged, right, splitter, left.
     */
    private void buildTimeline(List<PastFile> files, List<PastFile> list) {
        boolean left = true;
        boolean right = false;
        for (PastFile file : list) {
            if (createDate == 0) {
                PastFile splitter = new PastFile();
                splitter.setId(-1);
                splitter.setCreateDate(file.getCreateDate());
                files.add(splitter);
                file.setLeft(true);
                files.add(file);
                createDate = file.getCreateDate();
                left = true;
                right = false;
            } else {
                // After a left file both flags clear, so the next file gets no side; after that
                // one the else branch marks right; after a right file the next is marked left
                // again.
                if (isSameDay(createDate, file.getCreateDate())) {
                    if (left) {
                        left = false;
                        right = false;
                    } else if (right) {
                        file.setLeft(true);
                        left = true;
                        right = false;
                    } else {
                        file.setRight(true);
                        right = true;
                        left = false;
                    }
                    files.add(file);
                } else {
                    PastFile splitter = new PastFile();
                    splitter.setId(-1);
                    splitter.setCreateDate(file.getCreateDate());
                    files.add(splitter);
                    file.setLeft(true);
                    files.add(file);
                    left = true;
                    right = false;
                }
                createDate = file.getCreateDate();
            }
        }
    }

    /**
     * Compares year, month and day in the default Calendar time zone, so two times a few minutes
     * apart across local midnight count as different days.
     */
    private static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        int year1 = cal1.get(Calendar.YEAR);
        int month1 = cal1.get(Calendar.MONTH);
        int day1 = cal1.get(Calendar.DAY_OF_MONTH);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        int year2 = cal2.get(Calendar.YEAR);
        int month2 = cal2.get(Calendar.MONTH);
        int day2 = cal2.get(Calendar.DAY_OF_MONTH);
        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    @Override
    public void showPaths(String[] paths) {
        // A null or empty selection is reported with the same compress-failure message as a failed
        // import and starts no background work.
        if (paths == null || paths.length == 0) {
            view.removeAt(R.string.insert_image_compress_failure);
            return;
        }
        io.reactivex.Observable.create(PastFilePathsSubscriber.create(this, paths))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(String[] o) {
                        onPathsLoaded(o);
                    }

                    // Refreshes the view, then posts Event(3) and Event(1) so other screens can
                    // react to the import.
                    public void onPathsLoaded(String[] aList) {
                        view.refresh();
                        EventBus.getDefault().post(new Event(3));
                        EventBus.getDefault().post(new Event(1));
                    }

                    @Override
                    public void onError(Throwable e) {
                        PastFilePresenter.this.view.removeAt(R.string.insert_image_compress_failure);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Compresses the picked images, copies each result into imageCacheDir under a name from
     * generateStoryImageName, then stores one PastFile per cached copy. Results are emitted only
     * after all rows are inserted.
     */
    void compressImages(String[] paths, io.reactivex.ObservableEmitter emitter) {
        final String[] imagePaths = ImageCompressor.compressImages(paths);
        String cachePath;
        List<String> imagePathList = new ArrayList<>();
        for (String src : imagePaths) {
            String fileName = CacheFileUtils.generateStoryImageName(src, user.getUid());
            cachePath = imageCacheDir + fileName;
            FileUtils.copyFileByPath(src, cachePath);
            imagePathList.add(cachePath);
        }
        String[] cachePaths = ImageCompressor.toStringArray(imagePathList);

        // Each new file holds exactly one Media of type 1, named after its cover id, with
        // mediaCount 1 and its media list also stored as JSON in medias.
        for (String cacheP : cachePaths) {
            PastFile file = new PastFile();
            file.setSyncStatus(1);
            file.setMementoId(memento.getId());
            file.setLocalMementoId(memento.getLocalId());
            file.setLocalId(UUID.randomUUID().toString());
            file.setUid(user.getUid());
            file.setMediaList(new ArrayList<Media>());
            file.setCreateDate(DateUtils.currentTimeMillis());
            file.setCoverId(CacheFileUtils.extractFileName(cacheP));
            Media media = new Media();
            media.setType(1);
            media.setName(file.getCoverId());
            media.setLength(FileUtils.getFileSize(cacheP));
            file.getMediaList().add(media);
            file.setWriteDate(DateUtils.currentTimeMillis());
            file.setUpdateDate(DateUtils.currentTimeMillis());
            file.setName("");
            file.setContent("");
            file.setSyncStatus(1);
            file.setTextCount(0);
            file.setMediaSpace(CacheFileUtils.getImageCacheSize(file.getCoverId()));
            file.setMediaCount(1);
            String medias= new Gson().toJson(file.getMediaList());
            file.setMedias(medias);

            // saveLocalMedia has to run before the insert because it sets mediaKeys on the file,
            // which the insert then stores.
            saveLocalMedia(file);
            AppDBHelper.getInstance().insert(file);
            // When VipHelper.hasUid is false for the user, the counter is raised once per imported
            // file, on top of the bulk add below.
            if (!VipHelper.hasUid(user)) {
                SettingsStore.getInstance().incrementPwdFailCount();
            }
        }
        //累加导入的图片数，并记录当前时间
        int add = SettingsStore.getInstance().getAccessPwdFailCount();
        // Example: a stored value of 2 and three cached images give 5.
        add = add + cachePaths.length;
        SettingsStore.getInstance().setAccessPwdFailCount(add);
        SettingsStore.getInstance().setAccessPwdFailTime(System.currentTimeMillis());

        emitter.onNext(cachePaths);
        // The media count is refreshed after emitting, so new imports count toward the 50-item
        // limit once that refresh finishes.
        refreshUsedMediaCount();
    }

    /**
     * Records the cover image as a LocalMedia row with isUpload 0, mediaType 1 and moduleType 3,
     * linked to the file through its localId.
     */
    private void saveLocalMedia(PastFile pastFile) {
        String uploadPath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        LocalMedia localMedia = new LocalMedia();
        localMedia.setFileName(pastFile.getCoverId());
        // uploadPath is built the same way as imageCacheDir, so this path points at the copy made
        // in compressImages.
        localMedia.setFilePath(uploadPath + localMedia.getFileName());
        localMedia.setIsUpload(0);
        localMedia.setMediaType(1);
        localMedia.setModuleLocalId(pastFile.getLocalId());
        localMedia.setModuleType(3);
        localMedia.setUid(user.getUid());
        AppDBHelper.getInstance().insert(localMedia);
        pastFile.setMediaKeys(localMedia.getFileName());
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void showFile(PastFile file) {
        io.reactivex.Observable.create(FileSubscriber.create(this, file))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(EventPostConsumer.getInstance());
    }

    /**
     * Finds the row by localId for local files, otherwise by server id, and writes only updateDate
     * and deleteStatus.
     */
    void markDeleted(PastFile file, io.reactivex.ObservableEmitter emitter) {
        String where;
        if (file.isLocal()) {
            where = String.format("localId='%s'", file.getLocalId());
        } else {
            where = String.format("id='%s'", file.getId());
        }
        file.setUpdateDate(DateUtils.currentTimeMillis());
        // Status 2 is outside the 0 or 3 filter in queryPastFiles, so the file disappears from the
        // list on the loadData call below.
        file.setDeleteStatus(2);
        AppDBHelper.getInstance().update("PastFile",
                "updateDate", file.getUpdateDate(),
                "deleteStatus", file.getDeleteStatus(), where);
        emitter.onNext("");
        loadData();
    }

    /**
     * The string argument is ignored; every call posts Event(1).
     */
    static void postEvent(String ignored) {
        EventBus.getDefault().post(new Event(1));
    }

    @Override
    public void saveFile(Memento memento, PastFile file) {
        if (memento == null || file == null) {
            return;
        }
        // Returns early when the file already belongs to this memento, matched either by local id
        // ignoring case or by a nonzero server id.
        if ((memento.isLocal() && !TextUtils.isEmpty(memento.getLocalId()) &&
                memento.getLocalId().equalsIgnoreCase(file.getLocalMementoId())) ||
                (memento.getId() != 0 && memento.getId() == file.getMementoId())) {
            return;
        }
        io.reactivex.Observable.create(UpdatePastFileAction.create(file, memento))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(String o) {
                        onSaved(o);
                    }

                    // Reloads the list so the moved file leaves it, then posts Event(1).
                    public void onSaved(String aList) {
                        loadData();
                        EventBus.getDefault().post(new Event(1));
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
     * Reassigns the file to the memento by both server id and local id and sets syncStatus 1 and a
     * fresh updateDate before saving.
     */
    static void updatePastFile(PastFile file, Memento memento, io.reactivex.ObservableEmitter emitter) {
        file.setUpdateDate(DateUtils.currentTimeMillis());
        file.setSyncStatus(1);
        file.setMementoId(memento.getId());
        file.setLocalMementoId(memento.getLocalId());
        // Local files with a non-empty localId are matched on localId; every other file is matched
        // on its numeric id.
        if (file.isLocal() && !TextUtils.isEmpty(file.getLocalId())) {
            AppDBHelper.getInstance().update(file, "localId=?", file.getLocalId());
        } else {
            AppDBHelper.getInstance().update(file, "id=?", String.valueOf(file.getId()));
        }
        emitter.onNext("");
    }

    @Override
    public Memento getMemento() {
        return memento;
    }

    @Override
    public boolean canAddMedia() {
        // Example: without VIP, mediaCount 49 allows adding and 50 does not.
        boolean canAdd = VipHelper.isVipEnabled(user);
        return canAdd || mediaCount < 50;
    }

    @Override
    public boolean isLoading() {
        // Returns only whether VipHelper reports VIP enabled for the user.
        return (VipHelper.isVipEnabled(user));
    }

    @Override
    public int getSelectedCount() {
        // Remaining slots below 50; goes negative when the stored count exceeds 50, e.g. 60 gives
        // -10.
        return 50 - mediaCount;
    }

    private void refreshUsedMediaCount() {
        io.reactivex.Observable.create(LoginClickAction.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(String o) {
                        onRefreshed(o);
                    }

                    public void onRefreshed(String aList) {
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
     * Adds the mediaCount sums of Story and PastFile rows to the number of Debris rows with a
     * non-empty coverId, skipping rows whose deleteStatus is 4.
     */
    void countMedia(io.reactivex.ObservableEmitter emitter) {
        int count = AppDBHelper.getInstance().sum(Story.class, "mediaCount",
                String.format("uid='%s' and deleteStatus!='%s'", user.getUid(),
                        4));
        count = count +
                AppDBHelper.getInstance().sum(PastFile.class, "mediaCount",
                        String.format("uid='%s' and deleteStatus!='%s'", user.getUid(),
                                4));
        long debrisCount = AppDBHelper.getInstance().count(Debris.class,
                "uid=? and deleteStatus!=? and coverId!=''",
                new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
        // Example: story media 10, past file media 5 and 3 debris covers give 18.
        mediaCount = count + (int) debrisCount;
    }
}
