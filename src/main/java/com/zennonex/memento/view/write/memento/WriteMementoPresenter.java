/*
 * Holds one unsaved Memento for the write screen, fills it from view events and then stores it.
 * The constructor stamps defaults and attaches itself to the view. onCoverSelected, setDateTime
 * and setPrivatePassword edit the shared memento, and createMemento checks the cover and name
 * before building an Observable from SaveMementoAction. That action calls back into saveMemento on
 * an io thread, which inserts the memento and then its cover LocalMedia row. The emitted value is
 * delivered on the main thread to the consumer made by CoverConsumer.create.
 */
package com.zennonex.memento.view.write.memento;

import android.text.TextUtils;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

class WriteMementoPresenter implements WriteMementoContract.Presenter {
    private final WriteMementoContract.View view;
    private final User user;
    private final Memento memento;

    /**
     * The user is read once from SettingsStore, so every uid written later comes from this
     * snapshot.
     */
    WriteMementoPresenter(WriteMementoContract.View view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        memento = new Memento();

        initMementoDefaults();

        // attachPresenter runs last, after initMementoDefaults has already called view.showDate.
        view.attachPresenter(this);
    }

    public void initMementoDefaults() {
        // A random UUID serves as the local id, which saveCoverMedia later uses to link the cover
        // row to this memento.
        memento.setLocalId(UUID.randomUUID().toString());
        memento.setUid(user.getUid());
        memento.setCreateDate(DateUtils.currentTimeMillis());
        memento.setSyncStatus(1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(memento.getCreateDate());

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, so the view gets 1 to 12: a March date has MONTH 2 and
        // is shown as 3.
        view.showDate(mDay, mMonth + 1, mYear);
    }

    @Override
    public void onCoverSelected(String selectedImagePath) {
        if (TextUtils.isEmpty(selectedImagePath)) {
            view.showError(R.string.memento);
        } else {
            // The file for the previous cover id is deleted before a new one is written, so
            // repeated picks keep only the latest cover in the cache.
            if (!TextUtils.isEmpty(memento.getCoverId())) {
                FileUtils.deleteFile(CacheFileUtils.resolveImagePath(memento.getCoverId()));
            }
            try {
                String imagePath = selectedImagePath;
                String compressedFilePath = ImageCompressor.compressImage(imagePath);
                String folderPath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
                File folder = new File(folderPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The cover id is a file name generated from the compressed file and the uid, and
                // the copy is stored under image_cache with that name; selectedImagePath is reused
                // to hold the destination path.
                memento.setCoverId(CacheFileUtils.generateImageFileName(compressedFilePath, user.getUid()));
                selectedImagePath = folderPath + memento.getCoverId();
                FileUtils.copyFileByPath(compressedFilePath, selectedImagePath);
                view.showCover(selectedImagePath);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure in compressing, naming or copying clears the cover id, so
                // createMemento rejects the save until a later pick succeeds.
                memento.setCoverId(null);
                view.showError(R.string.create_memento_cover_compress_error);
            }
        }
    }

    @Override
    public void setDateTime(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The month arrives 1-based and is shifted for Calendar, so month 1 becomes JANUARY (0);
        // seconds and milliseconds keep the current time from getInstance.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        memento.setCreateDate(calendar.getTimeInMillis());
    }

    @Override
    public void createMemento(String name, String content) {
        // The cover is checked before the name, so when both are missing only the cover message
        // shows.
        if (TextUtils.isEmpty(memento.getCoverId())) {
            view.showMessage(R.string.create_memento_cover_empty_error);
        } else if (TextUtils.isEmpty(name)) {
            view.showMessage(R.string.create_memento_name_empty_error);
        } else {
            // The save runs on an io thread and its result is handled on the main thread; errors
            // are only printed, so the view shows no failure message.
            Observable.create(SaveMementoAction.create(this, name, content))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CoverConsumer.create(this), throwable -> ((Throwable) throwable).printStackTrace());
        }
    }

    /**
     * Runs on the io thread through SaveMementoAction. The write, update and sort times are read
     * separately and may differ by a few milliseconds. The memento is inserted before its cover
     * media row, onNext fires only after both inserts return, and no onComplete is sent here.
     */
    final void saveMemento(String name, String content, ObservableEmitter e) {
        //set fields
        memento.setName(name);
        memento.setContent(content);
        memento.setWriteDate(DateUtils.currentTimeMillis());
        memento.setUpdateDate(DateUtils.currentTimeMillis());
        memento.setSort(DateUtils.currentTimeMillis());
        AppDBHelper.getInstance().insert(memento);
        saveCoverMedia();
        e.onNext("");
    }

    /**
     * Shows the success message and posts Event(1) on the default EventBus for other subscribers.
     */
    final void onSaveSuccess(String s) {
        view.showFinish(R.string.create_memento_success);
        EventBus.getDefault().post(new Event(1));
    }

    private void saveCoverMedia() {
        // Uses the same image_cache folder as onCoverSelected, so the stored path points at the
        // copied cover file.
        String fileFolder = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        //添加为附件
        LocalMedia localMedia = new LocalMedia();
        localMedia.setFileName(memento.getCoverId());
        localMedia.setFilePath(fileFolder + localMedia.getFileName());
        localMedia.setIsUpload(0);
        localMedia.setMediaType(1);
        // The media row is tied to the memento through its local id.
        localMedia.setModuleLocalId(memento.getLocalId());
        localMedia.setModuleType(1);
        localMedia.setUid(user.getUid());
        AppDBHelper.getInstance().insert(localMedia);
    }

    @Override
    public boolean isUserValid() {
        // Delegates to VipHelper for the user captured at construction.
        return VipHelper.isVipEnabled(user);
    }

    @Override
    public void setPrivatePassword(String pwd) {
        memento.setPrivatePwd(pwd);
    }

    @Override
    public boolean hasPrivatePassword() {
        // A null or empty password counts as none, since TextUtils.isEmpty covers both.
        return !TextUtils.isEmpty(memento.getPrivatePwd());
    }
}
