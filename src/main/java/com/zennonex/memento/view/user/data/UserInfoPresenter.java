/*
 * Edits the signed-in user's profile. Picked images are compressed and copied into a per-user
 * cache folder, and their new file names are kept as pending values. updateProfile sends the
 * nickname, signature and any pending names, encrypted and signed, through
 * ApiService.getFeedbacks. On success the shared User is updated and saved, a background sync
 * starts, and an RxJava task on the io scheduler copies the pending images into the general image
 * cache, records them as LocalMedia rows and deletes the previous ones. The changed flag is raised
 * by image caching and by checkChanged, and is read through isChanged.
 */
package com.zennonex.memento.view.user.data;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.sync.SyncBackgroundService;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserInfoPresenter implements UserDataContract.UserDataPresenterContract {
    private final UserDataContract.UserDataView view;
    /**
     * The same User instance SettingsStore returned; it is changed in place after a successful
     * save and then written back.
     */
    final User user;
    /**
     * Ends with a slash, so a file name can be appended straight onto it to form a path.
     */
    private String cacheDir;

    /**
     * Captured once in initUserData; cacheImages uses it to remove the previous background after a
     * new one is stored.
     */
    private String backgroundUrl;

    private String avatarUrl;

    /**
     * Bare file name inside cacheDir, not a full path; null or empty means no new avatar was
     * picked.
     */
    private String pendingAvatar;

    private String pendingBackground;

    /**
     * Raised by cacheAvatar, cacheBackground and checkChanged.
     */
    private boolean changed;

    /**
     * The user must be loaded before initUserData runs, because initUserData reads the avatar and
     * background from it.
     */
    UserInfoPresenter(UserDataContract.UserDataView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        initUserData();
    }

    public void initUserData() {
        // For example, "<filesDir>/image_user_cache/".
        cacheDir = String.format("%s/image_user_cache/", MementoApplication.getInstance().getFilesDir());
        File cFile = new File(cacheDir);
        if (!cFile.exists()) {
            cFile.mkdirs();
        }

        avatarUrl = user.getAvatar();

        backgroundUrl = user.getBackground();
    }

    /**
     * Returns the full path of the cached copy, or null if compression or copying throws;
     * pendingAvatar and changed are only set after the copy succeeds.
     */
    public String cacheAvatar(String path) {
        String outFilePath = null;
        try {
            // 先压缩图片
            String result = ImageCompressor.compressImage(path);
            String name = CacheFileUtils.generateUserAvatarName(result, user.getUid());
            outFilePath = cacheDir + name;
            FileUtils.copyFileByPath(result, outFilePath);
            pendingAvatar = name;
            changed = true;
        } catch (Exception e) {
            e.printStackTrace();
            outFilePath = null;
        }
        return outFilePath;
    }

    public String cacheBackground(String path) {
        String outFilePath = null;
        try {
            // 先压缩图片
            String result = ImageCompressor.compressImage(path);
            String name = CacheFileUtils.generateUserBackgroundName(result, user.getUid());
            outFilePath = cacheDir + name;
            FileUtils.copyFileByPath(result, outFilePath);
            pendingBackground = name;
            changed = true;
        } catch (Exception e) {
            e.printStackTrace();
            outFilePath = null;
        }
        return outFilePath;
    }

    /**
     * An empty nickname is rejected before any request is made, while an empty signature is sent
     * as-is.
     */
    public void updateProfile(String nickname, String signature) {
        if (TextUtils.isEmpty(nickname)) {
            view.showErrorResId(R.string.nickname_empty_error);
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nickname", nickname);
        jsonObject.addProperty("signature", signature);
        // Image names are left out of the payload when nothing new was picked.
        if(!TextUtils.isEmpty(pendingAvatar)) {
            jsonObject.addProperty("avatar", pendingAvatar);
        }
        if(!TextUtils.isEmpty(pendingBackground)) {
            jsonObject.addProperty("background", pendingBackground);
        }
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);

        view.setTransparentStatusBar();
        String param = AesCipher.encrypt(jsonObject.toString());
        // The signature is built from the uid and the API version, not from the payload.
        String sign = RequestSigner.sign(user.getUid(), ApiService.VERSION);

        ApiService.getFeedbacks(param, sign, new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        // Local fields change only after the server reports success, so a failed
                        // save leaves the User untouched.
                        user.setNickname(nickname);
                        user.setSignature(signature);

                        if(!TextUtils.isEmpty(pendingAvatar)) {
                            user.setAvatar(pendingAvatar);
                        }
                        if(!TextUtils.isEmpty(pendingBackground)) {
                            user.setBackground(pendingBackground);
                        }

                        // 复制图片 删除旧图片 ; 更新到数据库
                        cacheImagesAsync();

                        // The user is saved right after the image copy is scheduled, without
                        // waiting for it; the copy runs on the io scheduler.
                        SettingsStore.getInstance().saveUser(user);

                        SyncBackgroundService.startSyncIfIdle();

                        view.onSaveSuccess(R.string.update_data_success);
                    } else {
                        view.showErrorMessage(result.getMessage());
                    }
                } else {
                    // A null body, which Retrofit returns for non-2xx responses, is treated as a
                    // generic failure.
                    view.showErrorResId(R.string.update_date_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showErrorResId(R.string.update_date_failure);
            }
        });
    }

    /**
     * For the nickname, the flag becomes the result of the comparison, so it can return to false.
     * For the signature, it is only ever raised. The input must be non-null, since equals is
     * called on it.
     */
    public void checkChanged(String input, boolean isNickname) {
        // 检查是否修改
        if(isNickname) {
            changed = !input.equals(user.getNickname());
        } else {
            if(!input.equals(user.getSignature())) {
                changed = true;
            }
        }
    }

    public boolean isChanged() {
        return changed;
    }

    private void cacheImagesAsync() {
        // 耗时的 在异步线程上操作
        Observable.create(DataLoadAction.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(StringResultConsumer.getInstance());
    }

    /**
     * Each pending image is copied from cacheDir into filesDir/image_cache/ and recorded, and then
     * the old file for that slot is deleted. One empty string is emitted at the end.
     */
    void cacheImages(ObservableEmitter emitter) {
        String imagesCacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File subDir = new File(imagesCacheDir);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        // 检查是否修改
        if(!TextUtils.isEmpty(pendingAvatar)) {
            // 保存路径
            saveLocalMedia(user,cacheDir,imagesCacheDir,pendingAvatar);
            // 删除原文件
            deleteOldMedia(avatarUrl);
        }
        if(!TextUtils.isEmpty(pendingBackground)){
            // 保存路径
            saveLocalMedia(user,cacheDir,imagesCacheDir,pendingBackground);
            // 删除原文件
            deleteOldMedia(backgroundUrl);
        }
        emitter.onNext("");
    }

    /**
     * The argument is ignored; an Event(6) is posted on the default EventBus.
     */
    static void postSyncEvent(String s) {
        EventBus.getDefault().post(new Event(6));
    }

    /**
     * A null or empty name, as with a user who had no earlier image, is skipped. Otherwise,
     * LocalMedia rows with moduleType 5 and that file name are removed, along with the cached
     * file.
     */
    private static void deleteOldMedia(String oldFilePath) {
        if (!TextUtils.isEmpty(oldFilePath)) {
            AppDBHelper.getInstance().deleteRows(LocalMedia.class,
                    "moduleType=? and fileName=?", String.valueOf(5), oldFilePath);
            CacheFileUtils.deleteImageCache(oldFilePath);
        }
    }


    /**
     * The file is copied before the row is inserted. Example: name "a.jpg" gives filePath
     * "<filesDir>/image_cache/a.jpg". moduleType 5 matches the query in deleteOldMedia, so these
     * rows can later be removed by file name.
     */
    private static void saveLocalMedia(User user,String cacheDir,String subDir,String name) {
        LocalMedia media = new LocalMedia();
        media.setFileName(name);
        media.setFilePath(subDir + media.getFileName());
        media.setIsUpload(0);
        media.setMediaType(1);
        // Each row gets a fresh random UUID as its module local id.
        media.setModuleLocalId(UUID.randomUUID().toString());
        media.setModuleType(5);
        media.setUid(user.getUid());
        FileUtils.copyFileByPath(cacheDir + name,subDir + name);
        AppDBHelper.getInstance().insert(media);
    }
}
