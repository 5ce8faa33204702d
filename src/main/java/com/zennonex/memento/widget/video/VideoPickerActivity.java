/*
 * Lets the user pick a video from the phone to cut, once storage can be read. start builds a
 * static config from the caller's callback, a frame directory, a cut output directory and a
 * maximum of one video, then opens the screen. initViews empties and recreates the output
 * directory, and initListeners checks the read permission before adding the picker fragment. A
 * denied request shows a dialog that either opens app settings or simply closes.
 */
package com.zennonex.memento.widget.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.util.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机中视频的浏览
 * VideoPickerActivity
 */

public class VideoPickerActivity extends BaseActivity {
    /**
     * Set only by start and cleared in onDestroy; a screen opened without start finishes in
     * initViews.
     */
    private static VideoPickConfig videoConfig;

    /**
     * Does nothing for a null callback: no config is built and no screen opens.
     */
    public static void start(Context context, VideoPickConfig.VideoSelectCallback callback) {
        if (null != callback) {
            videoConfig = new VideoPickConfig.Builder()
                    .setCallback(callback)
                    .setTitle(context.getFilesDir() + "/image_decode_frame/")
                    .setTipText(context.getFilesDir() + "/video_cut/")
                    .setMaxCount(1).build();
            context.startActivity(new Intent(context, VideoPickerActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vc_activity_video_picker;
    }

    @Override
    protected void initViews() {
        if (null == videoConfig) {
            finish();
        } else {
            FileUtils.deletePath(videoConfig.getTipText());
            if (!TextUtils.isEmpty(videoConfig.getTipText())) {
                File file = new File(videoConfig.getTipText());
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        // Skipped without a config, matching the finish in initViews.
        if (null != videoConfig) {
            checkStoragePermission();
        }
    }

    @SuppressLint("InlinedApi")
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 4 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    4);
        } else {
            showPickerFragment();
        }
    }

    private void showPickerFragment() {
        // commitAllowingStateLoss lets the fragment be added even after the Activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, VideoPickerFragment.newInstance(videoConfig))
                .commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // An empty result array, which Android gives for an interrupted request, counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPickerFragment();
            } else {
                new ConfirmDialog(this).setTitleText("权限设置").setMessage("读取视频需要到设置中开启手机读写权限，是否去开启？").setOnSureClickListener(this::onDoneClick).setOnCancelClickListener(this::onBackClick).setSureText("去开启").show();
            }
        }
    }


    /**
     * Opens app settings and closes the picker, so after granting there the user starts again.
     */
    final void onDoneClick(View view) {
        openAppSettings();

        finish();
    }


    final void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onAppBackground() {
        EventBus.getDefault().post(new Event(18));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EventBus.getDefault().post(new Event(404));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the cut screen's busy flag whenever the picker is shown again, so another video
        // can be sent to cutting.
        VideoCutActivity.isBusy = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the config dropped, a recreated picker that did not go through start closes itself.
        videoConfig = null;
    }
}
