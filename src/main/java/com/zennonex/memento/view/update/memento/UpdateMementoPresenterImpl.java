/*
 * Edits an existing memento. The constructor shows its date and cover, and later date, cover and
 * password changes go into the in-memory memento, which is written to the database off the main
 * thread on submit. A replacement cover is compressed, given a new file name and staged in a
 * private update cache. The first replaced cover id is kept so that, on save, its media row and
 * cached image are removed and the new cover is copied into the shared image cache with a fresh
 * media row. Success reaches onSaveSuccess on the main thread through UpdateSuccessConsumer.
 */
package com.zennonex.memento.view.update.memento;

import android.text.TextUtils;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

class UpdateMementoPresenterImpl implements UpdateMementoContract.UpdateMementoPresenter {
    private final UpdateMementoContract.UpdateMementoView view;
    private final Memento memento;
    private final User user;
    /**
     * The cover id the memento had before the first replacement in this session. It stays null
     * until updateCover gets past compression, and it is what removeOldCoverMedia deletes.
     */
    private String originalCoverId;
    private boolean coverChanged;
    /**
     * Staging directory for new covers, set by initView. It is removed at the end of doSave, after
     * the new cover has been copied out.
     */
    private String cachePath;


    UpdateMementoPresenterImpl(UpdateMementoContract.UpdateMementoView view, Memento memento) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        this.memento = memento;
        // The view receives the date and cover before the presenter is attached to it.
        initView();
        this.view.attachPresenter(this);
    }

    public void initView() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(memento.getCreateDate());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so a March date yields 2 here and is shown as 3.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        view.showDate(year, month + 1, day);
        view.showCoverImage(CacheFileUtils.resolveImagePath(memento.getCoverId()));
        cachePath = String.format("%s/image_update_memento_cache/", MementoApplication.getInstance().getFilesDir());
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String localCachePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File localDir = new File(localCachePath);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
    }

    public void updateCover(String image) {
        if (TextUtils.isEmpty(image)) {
            view.showErrorMessage(R.string.memento);
            return;
        }
        try {
            String compressFile = ImageCompressor.compressImage(image);
            if (TextUtils.isEmpty(compressFile)) {
                view.showErrorMessage(R.string.create_memento_cover_compress_error);
                return;
            }
            File dir = new File(cachePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Only the first replacement records the id, so picking covers twice still leaves the
            // pre-edit cover as the one to delete on save.
            if (TextUtils.isEmpty(originalCoverId)) {
                originalCoverId = memento.getCoverId();
            }
            memento.setCoverId(CacheFileUtils.generateImageFileName(compressFile, user.getUid()));
            String path = cachePath + memento.getCoverId();
            FileUtils.copyFileByPath(compressFile, path);
            view.showCoverImage(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDateTimeChanged(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        // Starts from the current time, so seconds and milliseconds keep their current values
        // while the five given fields replace the rest. The month arrives counted from 1 and is
        // shifted back, so 3 becomes Calendar month 2.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        memento.setCreateDate(calendar.getTimeInMillis());
    }

    public long getCreateDate() {
        return memento.getCreateDate();
    }

    public void submit(String name, String description) {
        // Checks stop at the first failure, so only one validation error is shown, and the cover
        // is checked before the name.
        if (TextUtils.isEmpty(memento.getCoverId())) {
            view.showValidationError(R.string.create_memento_cover_empty_error);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            view.showValidationError(R.string.create_memento_name_empty_error);
            return;
        }
        // doSave runs on the io scheduler. Its emitted value reaches UpdateSuccessConsumer on the
        // main thread, and any thrown error is only printed.
        Observable.create((ObservableEmitter<String> e) -> doSave(name, description, e))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(UpdateSuccessConsumer.create(this), throwable -> throwable.printStackTrace());
    }

    final void doSave(String name, String description, ObservableEmitter<String> e) {
        memento.setName(name);
        memento.setContent(description);
        memento.setSyncStatus(1);
        memento.setUpdateDate(DateUtils.currentTimeMillis());
        if (memento.getWriteDate() == 0) {
            memento.setWriteDate(DateUtils.currentTimeMillis());
        }
        // Local mementos are matched on localId and others on id, both limited to the current
        // user.
        String where = memento.isLocal()
                ? String.format("uid='%s' and localId='%s'", user.getUid(), memento.getLocalId())
                : String.format("uid='%s' and id='%s'", user.getUid(), memento.getId());
        MementoQuery query = new MementoQuery();
        query.setWhere(where);
        Memento newMemento = AppDBHelper.getInstance().queryOne(query);
        // Copying the keys and sync timestamp from the stored row keeps the update below aimed at
        // that row. If nothing matches, the memento's own values are used.
        if (newMemento != null) {
            memento.setId(newMemento.getId());
            memento.setLocalId(newMemento.getLocalId());
            memento.setSyncTimestamp(newMemento.getSyncTimestamp());
        }
        if (memento.isLocal()) {
            AppDBHelper.getInstance().update(memento, "localId=?", memento.getLocalId());
        } else {
            AppDBHelper.getInstance().update(memento, "id=?", String.valueOf(memento.getId()));
        }
        // This must run before cachePath is deleted, because removeOldCoverMedia copies the new
        // cover out of that directory.
        removeOldCoverMedia();
        FileUtils.deletePath(cachePath);
        e.onNext("");
    }

    final void onSaveSuccess(String response) {
        view.showSuccessMessage(R.string.update_memento_success);
        EventBus.getDefault().post(new Event(1));
    }

    private void removeOldCoverMedia() {
        // Does nothing unless updateCover replaced the cover during this edit.
        if (!TextUtils.isEmpty(originalCoverId)) {
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "fileName=?", new String[]{originalCoverId});
            CacheFileUtils.deleteImageCache(originalCoverId);
            String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
            // Copies the staged cover from cachePath into image_cache, where the new media row's
            // path points.
            FileUtils.copyFileByPath(String.format("%s%s", cachePath, memento.getCoverId()), String.format("%s%s", cacheDir, memento.getCoverId()));
            LocalMedia localMedia = new LocalMedia();
            localMedia.setFileName(memento.getCoverId());
            localMedia.setFilePath(cacheDir + localMedia.getFileName());
            localMedia.setIsUpload(0);
            localMedia.setMediaType(1);
            localMedia.setModuleLocalId(memento.getLocalId());
            localMedia.setModuleType(1);
            localMedia.setUid(user.getUid());
            localMedia.setModuleId((int) memento.getId());
            AppDBHelper.getInstance().insert(localMedia);
        }
    }

    public boolean hasEditPermission() {
        return VipHelper.isVipEnabled(user);
    }

    public void setPrivatePassword(String password) {
        memento.setPrivatePwd(password);
    }

    public boolean hasPrivatePassword() {
        return !TextUtils.isEmpty(memento.getPrivatePwd());
    }

    void markCoverChanged() {
        coverChanged = true;
    }
}
