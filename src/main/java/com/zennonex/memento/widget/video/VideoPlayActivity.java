/*
 * Plays a video either from a remote url or from a name resolved by CacheFileUtils. In the named
 * case it also lets the user save the video into a folder under the public Movies directory.
 * initViews picks the source from the intent extras, and with a url it hides the download button.
 * A download tap checks write permission, then either copies the cached file or downloads it first
 * while showing percent progress, and finally asks the media scanner to index the copy. onPause
 * and onDestroy release the JZ players.
 */
package com.zennonex.memento.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

import java.io.File;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener,PermissionCallback
{
    @Bind(R.id.videoPlayer)
    JZVideoPlayerStandard mVideoPlayer;

    @Bind(R.id.iv_download)
    ImageView mImageDownload;

    private String mVideoName;

    /**
     * This overload sets the videoName extra and the other sets videoUrl; initViews tells them
     * apart by whether videoUrl is empty.
     */
    public static void start(Activity activity, String videoName, ImageView imageView) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("videoName", videoName);
        activity.startActivity(intent);
    }

    public static void start(Context context,String url){
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoUrl", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews() {
        mVideoName = getIntent().getStringExtra("videoName");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // A missing or empty url means the named cache path, and only this branch keeps the
        // download button visible.
        if (TextUtils.isEmpty(videoUrl))
            mVideoPlayer.setUp(CacheFileUtils.resolveVideoPath(mVideoName),0,new Object[]{""});
        else {
            mVideoPlayer.setUp(videoUrl,0,new Object[]{""});
            mImageDownload.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        setStatusBarDark(false);
    }

    @OnClick({R.id.iv_download})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download:
                setTransparentStatusBar();
                break;
        }
    }

    private void setTransparentStatusBar() {

        String[] permissions = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the write permission, permissions[1], is checked; when it is absent both
        // permissions are requested with code 19.
        if (PermissionUtils.hasPermission(this,permissions[1]))
            getStatusBarMode();
        else PermissionUtils.requestPermissions(this, 19, permissions);
    }

    private void getStatusBarMode(){

        //判断是否可以写入
        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Without mounted external storage the save stops after posting PlayStartTask through
        // DeviceUtils.post.
        if (!externalStorageAvailable) {
            DeviceUtils.post(PlayStartTask.create(this));
            return;
        }
            // The target is Movies/记忆碎片 in public storage, and mkdirs creates it, with any missing
            // parents, before the copy.
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + "记忆碎片";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A cached video is copied, confirmed with a dialog and scanned at once; otherwise it
            // is downloaded first.
            if (CacheFileUtils.isVideoCached(mVideoName)){
                FileUtils.copyFileByPath(CacheFileUtils.resolveVideoPath(mVideoName),dir +"/"+ mVideoName);
                new ConfirmDialog(this)
                        .setTitleText(R.string.save_video_tip)
                        .setMessage(R.string.save_video_path_tip)
                        .show();
                scanMediaFile(dir + "/"+mVideoName);
                dismissLoading();
            }
            //开始下载视频
            else {
                CacheFileUtils.downloadVideo(mVideoName, new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // The percent is soFar over total, times 100, cast to int: 512 of 2048
                        // bytes gives 25, shown as 已经下载25%. A total of 0 makes a float NaN or
                        // Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
                        showLoadingCancelable(String.format("已经下载%s",(int) (((float) soFarBytes / (float) totalBytes) * 100)) + "%", false);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Copies from the same resolved cache path as the cached branch, but
                        // without the confirm dialog.
                        FileUtils.copyFileByPath(CacheFileUtils.resolveVideoPath(mVideoName),dir + "/"+ mVideoName);
                        scanMediaFile(dir + "/"+mVideoName);
                        dismissLoading();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On error only the progress dialog is closed; nothing is copied or
                        // scanned.
                        dismissLoading();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
            }


    }

    final void showNoExternalStorage() {
        Toast.makeText(this, "没有外部存储", Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers the one file as video/mp4 so media apps can list it; no completion callback is
     * passed.
     */
    private void scanMediaFile(String imgPath) {
        MediaScannerConnection.scanFile(this, new String[] {
                imgPath
        }, new String[] {
                "video/mp4"
        }, null);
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
        // Passes this as the PermissionCallback so PermissionUtils can report results through
        // onGranted or onDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    /**
     * 运行到onPause 那么视频会停止或者关闭
     */
    @Override protected void onPause() {
        super.onPause();
        // Releasing every player here stops playback as soon as the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // The release is guarded so an exception there does not stop super.onDestroy from running.
        try {
            mVideoPlayer.release();
            JZVideoPlayer.releaseAllVideos();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
