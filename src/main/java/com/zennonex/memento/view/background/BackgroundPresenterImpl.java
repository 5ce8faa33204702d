/*
 * Supplies background choices and handles custom images for the background screen. On construction
 * it attaches to the view, counts the user's stored media on an io thread, shows colors cached in
 * the database and makes sure an image cache directory exists. loadBackgrounds fetches the list
 * from the server, replaces the cached table, marks the initially selected color and delivers the
 * list on the main thread. saveImage compresses a picked image, copies it into the cache directory
 * and returns it as a background with a url. canAddImage limits non-VIP users by the media count.
 */
package com.zennonex.memento.view.background;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.BackgroundColorQuery;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Response;

class BackgroundPresenterImpl implements BackgroundContract.BackgroundPresenter {
    private final BackgroundContract.BackgroundView view;
    private String cacheDir;
    /**
     * Comes from the screen's "url" extra; when it is null or empty, markSelected marks nothing.
     */
    private final String selectedColor;
    private final User user;
    /**
     * Written by countMedia on an io thread and read by canAddImage on the main thread; it stays 0
     * until counting finishes.
     */
    private int mediaCount;

    BackgroundPresenterImpl(BackgroundContract.BackgroundView view, String color) {
        this.view = view;
        this.selectedColor = color;
        // Read once here; every later method calls getUid on it.
        user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        init();
    }

    public void init() {
        loadMediaCount();
        // This synchronous database read fills the grid right away, before the server fetch
        // returns.
        view.showColors(AppDBHelper.getInstance().query(new BackgroundColorQuery()));
        // The path ends with a slash, so a file name can be appended directly to build a full
        // path.
        cacheDir = String.format("%s/image_debris_cache/", MementoApplication.getInstance().getFilesDir());
        File cacheFile = new File(cacheDir);
        if (!cacheFile.exists()) cacheFile.mkdirs();
    }

    /**
     * 保存选择的图片并作为背景返回
     */
    public void saveImage(String path) {
        if (TextUtils.isEmpty(path)) {
            view.showError(R.string.cover_path_error);
        } else {
            try {
                // The compressed image's path and the user id are passed on to build the cache
                // file name.
                String image_url = ImageCompressor.compressImage(path);
                File cacheFile = new File(cacheDir);
                // The directory is checked again in case it was removed after init.
                if (!cacheFile.exists()) cacheFile.mkdirs();
                String fileName = CacheFileUtils.generateDebrisFileName(image_url, user.getUid());
                String filePath = cacheDir + fileName;
                FileUtils.copyFileByPath(image_url, filePath);
                BackgroundColor color = new BackgroundColor();
                color.setUrl(filePath);
                view.onColorSelected(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadBackgrounds() {
        // The network call runs on an io thread and results are delivered on the main thread. The
        // error callback is empty, so a failed fetch leaves the cached list on screen.
        Observable.<List<BackgroundColor>>create(e -> fetchBackgrounds(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BackgroundColor>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<BackgroundColor> colors) {
                        showColors(colors);
                    }

                    private void showColors(List<BackgroundColor> colors) {
                        view.showColors(colors);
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
     * Sends the uid and API version as encrypted JSON, signed from the same two values. A null
     * response, a null body, an unsuccessful result or an empty list each end in onError without
     * emitting anything.
     */
    private void fetchBackgrounds(ObservableEmitter e) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.getUid());
        json.addProperty("versionNum", ApiService.VERSION);
        Response<ResultBean<List<BackgroundColor>>> call =
                ApiService.getBackgroundColors(AesCipher.encrypt(json.toString()), RequestSigner.sign(user.getUid(), ApiService.VERSION));
        if (call == null) {
            e.onError(new Exception());
            return;
        }
        ResultBean<List<BackgroundColor>> result = call.body();
        if (result == null) {
            e.onError(new Exception());
            return;
        }
        List<BackgroundColor> colors = result.getData();
        if (!result.isSuccess() || colors == null || colors.size() <= 0) {
            e.onError(new Exception());
        } else {
            // saveBackgrounds clears and refills the table, so the cached list shown the next time
            // the screen opens is exactly this response.
            saveBackgrounds(colors);
            markSelected(colors);
            e.onNext(colors);
        }
    }

    /**
     * Matching ignores case and marks only the first hit. For example, "#FF8800" matches "#ff8800"
     * but not "ff8800".
     */
    private void markSelected(List<BackgroundColor> colors) {
        if (TextUtils.isEmpty(selectedColor)) return;
        for (BackgroundColor color : colors) {
            if (selectedColor.equalsIgnoreCase(color.getColor())) {
                color.setSelect(true);
                break;
            }
        }
    }

    private void saveBackgrounds(List<BackgroundColor> colors) {
        AppDBHelper.getInstance().clearTable(BackgroundColor.class);
        AppDBHelper.getInstance().insertAll(colors, "BackgroundColor");
    }

    /**
     * The count reaches mediaCount only through countMedia's assignment; nothing is emitted, so
     * the observer receives no value.
     */
    private void loadMediaCount() {
        Observable.<String>create(e -> countMedia(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String dailyCounts) {
                        onResult(dailyCounts);
                    }

                    private void onResult(String dailyCounts) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void countMedia(ObservableEmitter e) {
        // Story and PastFile rows add their mediaCount column, while each Debris row with a
        // non-empty coverId counts as one. Rows with deleteStatus 4 are excluded from all three.
        // For example, stories holding 10 and 5 items, one past file with 3, and two debris with
        // covers give 20.
        int storyCount = AppDBHelper.getInstance().sum(Story.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        int pastFileCount = AppDBHelper.getInstance().sum(PastFile.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        int debrisCount = (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''", new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
        mediaCount = storyCount + pastFileCount + debrisCount;
    }

    public boolean canAddImage() {
        // VIP users are not limited. Other users may add an image while the total is below 50, so
        // a count of 49 passes and 50 is refused.
        return VipHelper.isVipEnabled(user) || mediaCount < 50;
    }
}
