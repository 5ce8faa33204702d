/*
 * Backs the screen for writing a past-file entry tied to a memento. It builds a PastFile with a
 * fresh local id, takes the date and cover picture from the view, and on save checks the input
 * before writing the record on the io scheduler and reporting back on the main thread. A cover is
 * compressed, copied into the app's image_cache folder and becomes the single media item, and
 * saving also stores it as a LocalMedia row. A media total is counted in the background at start
 * so canAddMedia can limit non-VIP users.
 */
package com.zennonex.memento.view.write.pastfile;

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
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

class PastFilePresenter implements PastFileContract.Presenter {

    private final PastFileContract.View2 view;

    private final PastFile pastFile;

    private final Memento memento;

    final User user;

    /**
     * Total media over the user's stories, past files and debris with a cover; it stays 0 until
     * countMedias has run on the io scheduler.
     */
    private int mediaCount;

    /**
     * Fields are set and the presenter attached before initPastFile runs, because that method
     * reads the user's uid and pushes the date to the view.
     */
    PastFilePresenter(PastFileContract.View2 view, Memento memento, long createDate) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        this.pastFile = new PastFile();
        this.pastFile.setCreateDate(createDate);
        this.memento=memento;
        initPastFile();

    }

    public void initPastFile() {
        refreshMediaCount();
        pastFile.setSyncStatus(1);
        pastFile.setMementoId(memento.getId());
        pastFile.setLocalMementoId(memento.getLocalId());
        pastFile.setLocalId(UUID.randomUUID().toString());
        pastFile.setUid(user.getUid());
        pastFile.setMediaList(new ArrayList<>());

        // A createDate of 0 means none was given, so the current time is used.
        if (pastFile.getCreateDate() == 0) {
            pastFile.setCreateDate(DateUtils.currentTimeMillis());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pastFile.getCreateDate());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added for the view; setCreateDateTime subtracts it
        // again.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        view.showDate(year, month + 1, day);
    }

    /**
     * Expects a 1-based month, so 3 becomes Calendar.MONTH 2. Seconds and milliseconds are not
     * reset and keep the values of the moment Calendar.getInstance() was called.
     */
    public void setCreateDateTime(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        pastFile.setCreateDate(calendar.getTimeInMillis());
    }

    public long getCreateDate() {
        return pastFile.getCreateDate();
    }

    public void setCoverPath(String coverPath) {
        // An empty path only shows an error and leaves the current cover as it is.
        if(TextUtils.isEmpty(coverPath)){
            view.showCoverError(R.string.cover_path_error);
            return;
        }
        // The old cover file is deleted before the new one is processed. If a later step fails, no
        // cover file is left on disk and the catch block clears coverId.
        if (!TextUtils.isEmpty(pastFile.getCoverId())) {
            String itemId = pastFile.getCoverId();
            String oldCoverPath = CacheFileUtils.resolveImagePath(itemId);
            FileUtils.deleteFile(oldCoverPath);
        }
        try {
            //压缩图片
            String dstCompressFile = ImageCompressor.compressImage(coverPath);
            String userPath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
            File userFile=new File(userPath);
            if(!userFile.exists()){
                userFile.mkdirs();
            }
            // The name comes from the compressed file and the uid. The copy stored under this name
            // in image_cache is what saveCoverMedia later points at.
            pastFile.setCoverId(CacheFileUtils.generatePastFileName(dstCompressFile,user.getUid()));
            String dstFile = userPath + pastFile.getCoverId();
            FileUtils.copyFileByPath(dstCompressFile, dstFile);
            // Clearing first keeps exactly one Media entry, the current cover, however often the
            // cover is replaced.
            pastFile.getMediaList().clear();
            Media media = new Media();
            media.setType(1);
            media.setName(pastFile.getCoverId());
            media.setLength(FileUtils.getFileSize(dstFile));
            pastFile.getMediaList().add(media);
            view.showCoverImage(dstFile);
        } catch (Exception e) {
            e.printStackTrace();
            pastFile.setCoverId(null);
            pastFile.getMediaList().clear();
            view.showCoverError(R.string.cover_path_error);
        }
    }

    public void savePastFile(String fileName, String fileDescription) {
        // Checks run in the order cover, name, description, and only the first failure is shown.
        if (TextUtils.isEmpty(pastFile.getCoverId())) {
            view.showSaveError(R.string.create_pastfile_empty_error);
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            view.showSaveError(R.string.create_pastfile_name_empty_error);
            return;
        }
        if (TextUtils.isEmpty(fileDescription)) {
            view.showSaveError(R.string.create_pastfile_desc_empty_error);
            return;
        }
        // Subscribing runs the write on the io scheduler, while the callbacks run on the main
        // thread, so the view is touched only there.
        Observable.create(SaveAction.create(this, fileName, fileDescription))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(String result) {
                        onSaved(result);
                    }

                    public void onSaved(String s) {
                        view.showSaveSuccess(R.string.create_pastfile_success);
                        if(!VipHelper.hasUid(user)){
                            SettingsStore.getInstance().incrementPwdFailCount();
                        }
                        EventBus.getDefault().post(new Event(3));
                        EventBus.getDefault().post(new Event(1));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown during the write ends here with one generic failure
                        // message.
                        view.showSaveError(R.string.create_pastfile_failure);
                    }




                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {

    }

    final void writePastFile(String name, String content, ObservableEmitter emitter) {
        // For a memento that is still local, its row is read again by uid and localId, and the
        // pastFile takes the id stored in that row.
        if(memento.isLocal()){
            Memento mName = AppDBHelper.getInstance().queryOne(Memento.class, String.format("uid='%s' and localId='%s'", user.getUid(), memento.getLocalId()));
            pastFile.setMementoId(mName.getId());
        }
        pastFile.setWriteDate(DateUtils.currentTimeMillis());
        pastFile.setUpdateDate(DateUtils.currentTimeMillis());
        pastFile.setName(name);
        pastFile.setContent(content);
        pastFile.setSyncStatus(1);
        // Counts UTF-16 chars of the content, not words.
        pastFile.setTextCount(content.length());
        int imageSize = CacheFileUtils.getImageCacheSize(pastFile.getCoverId());
        pastFile.setMediaSpace(imageSize);
        // Fixed at 1, because savePastFile refuses to save without a cover and the media list
        // holds just that cover.
        pastFile.setMediaCount(1);
        pastFile.setMedias(new Gson().toJson(pastFile.getMediaList()));
        // Must come before insert, since it sets mediaKeys on the pastFile that is then stored.
        saveCoverMedia();
        // Empties the stored draft title and content once the entry is being saved.
        saveLastInput("", "");
        AppDBHelper.getInstance().insert(pastFile);
        // The emitted value is ignored; onNext only serves to trigger onSaved.
        emitter.onNext("");
    }

    public void saveLastInput(String name, String content) {
        SettingsStore.getInstance().setPrivateFileTitle(name);
        SettingsStore.getInstance().setPrivateFileContent(content);
    }

    /**
     * Records the cover copy in image_cache as a LocalMedia row linked by the pastFile's localId,
     * with isUpload 0, and copies its file name into mediaKeys.
     */
    private void saveCoverMedia() {
        String imageCachePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        LocalMedia localMedia = new LocalMedia();
        localMedia.setFileName(pastFile.getCoverId());
        localMedia.setFilePath(imageCachePath + localMedia.getFileName());
        localMedia.setIsUpload(0);
        localMedia.setMediaType(1);
        localMedia.setModuleLocalId(pastFile.getLocalId());
        localMedia.setModuleType(3);
        localMedia.setUid(user.getUid());
        AppDBHelper.getInstance().insert(localMedia);
        pastFile.setMediaKeys(localMedia.getFileName());
    }

    private void refreshMediaCount() {
        // Runs countMedias through PastFileSaveAction on the io scheduler. Every observer callback
        // is empty, so the only effect is the new mediaCount value.
        Observable.create(PastFileSaveAction.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(String result) {
                        onResult(result);
                    }

                    public void onResult(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Counts the media of stories and past files plus debris with a cover, excluding deleted ones
    void countMedias(ObservableEmitter emitter) {
        mediaCount = AppDBHelper.getInstance()
                .sum(Story.class, "mediaCount",
                String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4))
                + AppDBHelper.getInstance()
                .sum(PastFile.class, "mediaCount",
                String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4))
                + (int) AppDBHelper.getInstance()
                .count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''",
                new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
    }

    /**
     * Non-VIP users may add while mediaCount is under 50, so 49 gives true and 50 gives false.
     * Lifetime VIPs are limited only by StorageQuota, and other VIPs may always add.
     */
    public boolean canAddMedia() {
        boolean can = false;
        if (!VipHelper.isVipEnabled(user)) {
            can = mediaCount < 50;
        } else {
            if (VipHelper.isForeverVip(user)) {
                can = !StorageQuota.isOverQuota();
            } else {
                can = VipHelper.isVipEnabled(user);
            }
        }
        return can;
    }

    public PastFile getPastFile(){
        return pastFile;
    }
}
