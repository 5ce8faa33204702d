/*
 * Presenter behind the media fragment: it copies picked images into a cache folder as Media
 * records and limits how many media items a non-VIP user may add. On construction it reads the
 * current user, attaches itself to the view, starts a count of the user's media across stories,
 * past files and debris on the io scheduler, and creates the cache folder. importMedia runs
 * compression and copying on the io scheduler and delivers the resulting list to the view on the
 * main thread.
 */
package com.zennonex.memento.view.write.media;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Media;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MediaPresenter implements MediaContract.Presenter {

    private final MediaContract.View2 view;

    /**
     * Ends in a slash, so copyFiles can append a file name directly.
     */
    private String cacheDir;
    private final User user;
    /**
     * Total media across the three tables. countMedia writes it on an io thread and canAddMedia
     * reads it; it stays 0 until countMedia has run.
     */
    private int mediaCount;

    MediaPresenter(MediaContract.View2 view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
        initCacheDir();
    }

    public void initCacheDir() {

        loadMediaCount();
        // getFilesDir returns a File, and %s formats it with toString, which gives its path, so
        // this is a folder inside the app's internal files directory.
        cacheDir = String.format("%s/image_past_cache/", MementoApplication.getInstance().getFilesDir());
        File dir = new File(cacheDir);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
    public void importMedia(String[] paths) {
        // Null or empty input returns without starting any work, so the view receives no update.
        if (paths == null || paths.length == 0) {
            return;
        }
        // Subscribing triggers CopyFilesSubscriber, which calls copyFiles on an io thread;
        // ViewUpdateConsumer then passes the emitted list to showMedia on the main thread.
        Observable.create(CopyFilesSubscriber.create(this, paths))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ViewUpdateConsumer.create(view));
    }

    final void copyFiles(String[] sourcePaths, ObservableEmitter emitter) {

        // Images are compressed first, and the compressed paths, not the originals, are the ones
        // that get sized and copied.
        String[] paths = ImageCompressor.compressImages(sourcePaths);
        List<Media> medias = new ArrayList<>();
        // One Media per path. For example, two picked images give two entries, each with type 1,
        // its file size as length, and a name generated from the path and the user id.
        for (String sourcePath : paths) {
            Media media = new Media();
            media.setLength(FileUtils.getFileSize(sourcePath));
            media.setType(1);
            String name = CacheFileUtils.generateDebrisFileName(sourcePath, user.getUid());
            String path = cacheDir + name;
            FileUtils.copyFileByPath(sourcePath, path);
            media.setName(name);
            media.setUrl(path);
            medias.add(media);
        }
        // A single onNext carries the whole list, so the view is updated once per import.
        emitter.onNext(medias);
    }

    public boolean canAddMedia(){
        // VIP users have no limit; other users may add while the count is below 50. For example, a
        // count of 49 allows one more add and a count of 50 blocks it.
        return VipHelper.isVipEnabled(user) || mediaCount < 50;
    }

    private void loadMediaCount(){
        // The observer ignores every callback, because countMedia stores the total itself instead
        // of emitting it.
        Observer observer = new Observer(){
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(Object s) {
                consume((String) s);
            }

            public void consume(String s){
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        };
        // PresenterSubscribeAction runs countMedia on an io thread.
        Observable.create(PresenterSubscribeAction.create(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }

    final void countMedia(ObservableEmitter emitter) {

        // Sums the mediaCount column over Story, PastFile and Debris rows for this user whose
        // deleteStatus is 0 or 3. For example, 10 + 5 + 2 gives 17. Nothing is emitted; the result
        // lives only in mediaCount.
        mediaCount = AppDBHelper.getInstance().sum(Story.class, "mediaCount",String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')",user.getUid(),0,3))
                + AppDBHelper.getInstance().sum(PastFile.class, "mediaCount",String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')",user.getUid(),0,3))
                + AppDBHelper.getInstance().sum(Debris.class, "mediaCount",String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')",user.getUid(),0,3));
    }

}
