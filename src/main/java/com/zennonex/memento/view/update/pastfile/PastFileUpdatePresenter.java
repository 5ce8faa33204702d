/*
 * Edits one stored past file and writes it back to the local database. The constructor reads the
 * user from settings, attaches this presenter to the view, then pushes the record's creation date
 * to the view. setCover compresses a picked image, copies it into the app's image_cache directory
 * under an id derived from the compressed file and user uid, and shows it. createPastFile and
 * updateContent run a save source built from this presenter on the io scheduler and report on the
 * main thread. saveFile and saveFileAsync fill the record, swap the cover's media row through
 * replaceCoverMedia and update the row. The saving flag marks unsaved edits until updateContent
 * succeeds.
 */
package com.zennonex.memento.view.update.pastfile;

import android.text.TextUtils;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

class PastFileUpdatePresenter implements PastFileContract.Presenter {

    private final PastFileContract.View2 view;
    /**
     * The record being edited; every setter here mutates it in place, and the save methods write
     * this same object back to the database.
     */
    private final PastFile pastFile;
    private final User user;
    /**
     * Set by setCreateDate and markSaving, and cleared only when updateContent's save delivers a
     * result; a failed save leaves it set.
     */
    private boolean saving;

    /**
     * Cover id held before the first cover change since the last save, so replaceCoverMedia can
     * drop that one file and its media row.
     */
    private String originalCoverId;

    PastFileUpdatePresenter(PastFileContract.View2 view, PastFile pastFile) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
        this.pastFile = pastFile;

        // init must run after pastFile is assigned, because it reads the creation date from it and
        // sends it to the already attached view.
        init();
    }

    public void init() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pastFile.getCreateDate());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added before handing it to the view: a March
        // date reads MONTH 2 and is sent as 3.
        view.setDate(year, month + 1, day);

        String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";

        // Creates the image cache directory up front so later cover copies have a target; setCover
        // repeats the same check before copying.
        File cFile = new File(cacheDir);
        if (!cFile.exists()) {
            cFile.mkdirs();
        }
    }

    public void setCreateDate(int year, int month, int day, int hour, int min) {
        // Any date change counts as an unsaved edit, even before the record is saved.
        saving = true;

        // The calendar starts at the current moment and only year to minute are overwritten, so
        // seconds and milliseconds come from now.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        // The caller passes a one-based month, the reverse of init: month 3 becomes Calendar index
        // 2, March.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        long time = calendar.getTimeInMillis();
        pastFile.setCreateDate(time);
    }

    public long getCreateDate() {
        return pastFile.getCreateDate();
    }

    public void setCover(String result) {

        // A null or empty path shows an error and leaves the cover and originalCoverId untouched.
        if (TextUtils.isEmpty(result)) {
            view.showErrorMessage(R.string.memento);

            return;
        }

        // Any exception from compressing, naming or copying is printed and swallowed, so the view
        // gets neither an error message nor a new image.
        try {
            // 压缩图片
            String compressImage = ImageCompressor.compressImage(result);

            // 将封面存储在cache中
            String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Only the first replaced id is kept, so changing the cover twice still points at the
            // file stored at the last save.
            if (TextUtils.isEmpty(originalCoverId)) {
                originalCoverId = pastFile.getCoverId();
            }

            // 通过压缩后的图片文件计算新的封面Id
            String coverId = CacheFileUtils.generatePastFileName(compressImage, user.getUid());
            pastFile.setCoverId(coverId);

            // 将新的封面文件拷贝到缓存区域
            String filePath = cacheDir + pastFile.getCoverId();
            // Copies to cacheDir plus the new cover id, the same path replaceCoverMedia later
            // records in the media row; the view is shown this copy, not the picked file.
            FileUtils.copyFileByPath(compressImage, filePath);
            view.showCoverImage(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createPastFile(String name, String content) {
        // Only the name is required here; an empty content still goes on to be saved, unlike in
        // updateContent.
        if (TextUtils.isEmpty(name)) {
            view.showFailureMessage(R.string.create_pastfile_name_empty_error);

            return;
        }

        // The source does its work on an io thread, and the observer callbacks run on the main
        // thread so they can touch the view.
        Observable.create(DraftSaveConsumer.create(this, name, content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String cardId) {
                        onCreated(cardId);
                    }

                    // The emitted id is not used; success shows a message and posts two events on
                    // the default EventBus, but does not clear the saving flag.
                    public void onCreated(String cardId) {
                        view.showSuccessMessage(R.string.create_pastfile_success);
                        EventBus.getDefault().post(new Event(3));
                        EventBus.getDefault().post(new Event(1));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error raised in the source shows the generic creation failure
                        // message; nothing is retried.
                        view.showFailureMessage(R.string.create_pastfile_failure);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs synchronously on the caller's thread, reading and writing the database, and then emits
     * a single result.
     */
    final void saveFile(String name, String content, ObservableEmitter emitter) {
        // For a local record, the stored row is re-read by uid and localId so that its memento id,
        // numeric id and sync timestamp are written back as stored rather than as held in memory.
        if (pastFile.isLocal()) {
            PastFileQuery query = new PastFileQuery();
            query.setWhere(String.format("uid='%s' and localId='%s'",
                    user.getUid(), pastFile.getLocalId()));
            PastFile local = AppDBHelper.getInstance().queryOne(query);
            pastFile.setMementoId(local.getMementoId());
            pastFile.setId(local.getId());
            pastFile.setSyncTimestamp(local.getSyncTimestamp());
        }

        pastFile.setName(name);
        pastFile.setContent(content);
        pastFile.setSyncStatus(1);
        // The text count is the content's length in UTF-16 chars, so "hello" gives 5.
        pastFile.setTextCount(content.length());
        // Media space is taken from the cached file size of the current cover id.
        pastFile.setMediaSpace(CacheFileUtils.getImageCacheSize(pastFile.getCoverId()));
        pastFile.setUpdateDate(DateUtils.currentTimeMillis());

        // Must run before the update, because it sets mediaKeys on the record and that field has
        // to be written in the same update.
        replaceCoverMedia();

        // Local records are matched by localId and others by their numeric id, converted to a
        // string for the where argument.
        if (pastFile.isLocal()) {
            AppDBHelper.getInstance().update(pastFile, "localId=?", pastFile.getLocalId());
        } else {
            AppDBHelper.getInstance().update(pastFile, "id=?",
                    String.valueOf(pastFile.getId()));
        }

        // Emits one empty string as the result; this method never calls onComplete or onError
        // itself.
        emitter.onNext("");
    }

    public void updateContent(String name, String content) {
        // Both name and content must be non-empty; otherwise it returns without a message and the
        // saving flag stays as it was.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            return;
        }

        // Same threading as createPastFile: database work on the io scheduler, callbacks on the
        // main thread.
        Observable.create(SubmitResultConsumer.create(this, name, content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String cardId) {
                        onUpdated(cardId);
                    }

                    // A successful save clears the saving flag and shows a short toast built from
                    // the application context, not the view.
                    public void onUpdated(String cardId) {
                        saving = false;
                        ToastUtils.showShort(MementoApplication.getInstance(), "已保存数据");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reuse the creation failure message and leave the saving flag set.
                        view.showFailureMessage(R.string.create_pastfile_failure);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Its body matches saveFile step for step, and despite its name it also runs synchronously on
     * whatever thread subscribes.
     */
    final void saveFileAsync(String name, String content, ObservableEmitter emitter) {
        if (pastFile.isLocal()) {
            PastFileQuery query = new PastFileQuery();
            query.setWhere(String.format("uid='%s' and localId='%s'",
                    user.getUid(), pastFile.getLocalId()));
            PastFile local = AppDBHelper.getInstance().queryOne(query);
            pastFile.setMementoId(local.getMementoId());
            pastFile.setId(local.getId());
            pastFile.setSyncTimestamp(local.getSyncTimestamp());
        }

        pastFile.setName(name);
        pastFile.setContent(content);
        pastFile.setSyncStatus(1);
        pastFile.setTextCount(content.length());
        pastFile.setMediaSpace(CacheFileUtils.getImageCacheSize(pastFile.getCoverId()));
        pastFile.setUpdateDate(DateUtils.currentTimeMillis());

        replaceCoverMedia();

        if (pastFile.isLocal()) {
            AppDBHelper.getInstance().update(pastFile, "localId=?", pastFile.getLocalId());
        } else {
            AppDBHelper.getInstance().update(pastFile, "id=?",
                    String.valueOf(pastFile.getId()));
        }

        emitter.onNext("");
    }

    private void replaceCoverMedia() {
        // Does nothing unless setCover has replaced the cover since the last save, so a save
        // without a cover change leaves media rows alone.
        if (!TextUtils.isEmpty(originalCoverId)) {
            // 清理占用的空间
            AppDBHelper.getInstance().deleteRows(LocalMedia.class,
                    "fileName=?",
                    new String[]{originalCoverId});

            // 删除缓存对应的文件
            CacheFileUtils.deleteImageCache(originalCoverId);

            String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";

            // 持久化媒体文件表
            LocalMedia media = new LocalMedia();
            media.setFileName(pastFile.getCoverId());
            media.setFilePath(cacheDir + media.getFileName());
            media.setIsUpload(0);
            media.setMediaType(1);
            media.setModuleLocalId(pastFile.getLocalId());
            media.setModuleType(3);
            media.setUid(user.getUid());
            media.setModuleId((int) pastFile.getId());
            AppDBHelper.getInstance().insert(media);

            // 更新封面记录
            pastFile.setMediaKeys(media.getFileName());
            // Cleared so that the next save without a new cover skips this block, and the next
            // setCover records a fresh original id.
            originalCoverId = null;
        }
    }


    public void onDestroy() {
    }

    /**
     * Lets callers flag unsaved edits that do not pass through setCreateDate.
     */
    void markSaving() {
        saving = true;
    }

    public boolean isSaving() {
        return saving;
    }

}
