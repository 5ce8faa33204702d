/*
 * Shows a single image in a full-screen previewer and lets the user save it to the device gallery.
 * The download button checks storage permission, then runs the save off the main thread through an
 * RxJava observable. Glide fetches the image file, and the code picks a save path by API level:
 * from API 34 it inserts the file into the media store, and below that it copies the file into a
 * public Pictures album. Results are posted back to the main thread and shown as toasts. A back
 * press plays the exit animation and schedules a refresh 600 ms later.
 */
package com.zennonex.memento.widget.media;

import android.Manifest;
import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.zennonex.memento.R;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * activity to preview photo.
 */
public class PreviewActivity extends GPreviewActivity implements View.OnClickListener, PermissionCallback {

    /**
     * Created lazily by saveImage on first use, then reused for later saves.
     */
    private com.bumptech.glide.RequestManager requestManager;

    /**
     * Wraps the one image in a list so the previewer opens at index 0, with the number indicator
     * and dragging turned off.
     */
    public static void startPreview(Activity activity, ImageInfo imageInfo) {
        List imageInfoList = new ArrayList<>();
        imageInfoList.add(imageInfo);
        GPreviewBuilder.from(activity)
                .to(PreviewActivity.class)
                .setData(imageInfoList)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .setDrag(false)
                .start();

    }

    @Override
    public int getLayoutResId() {
        // Sets the night theme as a side effect, so it applies whenever the base class asks for
        // the layout.
        setTheme(R.style.AppTheme_Night);
        return R.layout.activity_preview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.iv_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the download button is registered with this listener in initViews, so every click
        // here means "save".
        checkStoragePermission();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        playExitAnimation();
        // The refresh runs 600 ms after the back press, which gives the exit animation time to
        // play first.
        DeviceUtils.postDelayed(PreviewRefreshRunnable.create(this), 600L);
    }

    final void finishIfAlive() {
        // Guards against a delayed call that arrives after the activity is already destroyed.
        if (!isDestroyed()) finish();
    }

    private void checkStoragePermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Only the write permission is checked, but a request asks for both, using request code
        // 19. The answer comes back through onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            subscribeSave();
        } else {
            PermissionUtils.requestPermissions(this, 19, permissions);
        }
    }

    /**
     * Blocks until the Glide download finishes, so it must run off the main thread.
     */
    final void saveViaRx(io.reactivex.ObservableEmitter emitter) throws InterruptedException, ExecutionException {
        saveImage();
    }

    private void subscribeSave() {
        // The work runs on the io scheduler and results are delivered on the main thread. The user
        // sees the outcome through toasts posted by the save paths.
        io.reactivex.Observable.create(PreviewResultConsumer.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Object>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void shareImage(Future<File> future) throws InterruptedException, ExecutionException {
        // Blocks on the download. If no file exists, nothing is reported to the user.
        File file = future.get();
        if (file != null && file.exists()) {
            String extension = FileUtils.getFileExtension(file.getAbsolutePath());
            // Produces a name such as IMG_<current millis>.jpg, keeping the source extension.
            String displayName = String.format("IMG_%s.%s", System.currentTimeMillis(), extension);
            DeviceUtils.post(PreviewActivityRunnable.create(this,
                    FileUtils.addToMediaStore(this, file, displayName, "记忆碎片/")));
        }
    }

    final void showSaveResult(boolean success) {
        // A result that arrives after the activity is destroyed is dropped instead of shown.
        if (isDestroyed()) return;
        if (success) {
            Toast.makeText(this, "已保存到相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveImage() throws InterruptedException, ExecutionException {
        if (requestManager == null) {
            requestManager = Glide.with(this);
        }
        String currentImageUrl = getCurrentImageUrl();
        FutureTarget<File> futureTarget = requestManager
                .load((Object) currentImageUrl)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

        if (Build.VERSION.SDK_INT >= 34) {
            // Android 14 and above
            shareImage(futureTarget);
        } else {
            // Older versions: copy into the public Pictures folder
            saveToPictures(futureTarget);
        }
    }

    private void saveToPictures(Future<File> future) throws InterruptedException, ExecutionException {
        File file = future.get();
        // A missing download returns silently, with no failure toast.
        if (file == null || !file.exists()) return;

        String extension = com.zennonex.memento.util.FileUtils.getFileExtension(file.getAbsolutePath());
        String albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + File.separator + "记忆碎片";
        File albumFolder = new File(albumDir);
        // Fails early when the album folder can neither be found nor created, and passes a null
        // file along with the failure.
        if (!albumFolder.exists() && !albumFolder.mkdirs()) {
            postSaveResult(false, null);
            return;
        }

        File destFile = new File(albumFolder,
                String.format("IMG_%s.%s", System.currentTimeMillis(), extension));
        boolean success = com.zennonex.memento.util.FileUtils.copyFile(file, destFile);
        postSaveResult(success, destFile);
    }

    private void postSaveResult(boolean success, File savedFile) {
        // Called from the background thread, so the result is hopped onto the UI thread before it
        // touches views or toasts.
        runOnUiThread(SaveCompleteRunnable.create(this, success, savedFile));
    }

    final void onSaveComplete(boolean success, File savedFile) {
        if (success) {
            // savedFile is non-null here, because null is only ever passed together with a
            // failure.
            try {
                // Scanning makes the copied file show up in the gallery. Any error is only logged,
                // and the success toast still shows.
                MediaScannerConnection.scanFile(this,
                        new String[]{savedFile.getAbsolutePath()},
                        null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionUtils can call onGranted or onDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
