/*
 * Shows the image picker screen and returns the chosen or cropped image through the caller's
 * MediaPickerConfig callback. A static launcher stores the config in a static field and starts the
 * activity. View setup then checks storage permission before placing ImagePickerFragment in the
 * content container. The fragment registers itself as fragmentListener when attached and calls
 * requestCameraPermission when its camera tile is tapped. Permission results reach onGranted or
 * onDenied through PermissionUtils, which branch on pendingPermissionRequest to show the picker or
 * open the camera. A single-image crop returns here under UCrop.REQUEST_CROP, and onDestroy clears
 * the static config, so launch must run before each start.
 */
package com.zennonex.memento.widget.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择照片、裁剪照片的页面
 */
public class ImagePickerActivity extends BaseActivity implements PermissionCallback
        , PickerListener.ActivityCallback {

    private PickerListener.FragmentListener fragmentListener;
    // 3：相机权限，4：读写存储权限
    private int pendingPermissionRequest;
    /**
     * Static because the Intent carries no config: launch sets it before startActivity, the
     * fragment receives it in showPickerFragment, and onDestroy nulls it.
     */
    private static MediaPickerConfig options;

    /**
     * Single-image pick with crop, where isH picks which crop dimension gets three quarters of the
     * screen width and which gets 0. For a 1080 px screen, isH false gives setCrop(810, 0) and isH
     * true gives setCrop(0, 810). Division runs first, so 1081 px also yields 270 * 3 = 810.
     */
    public static void launchCropped(Context context, MediaPickerConfig.ResultCallback callback, boolean isH) {
        ImagePickerActivity.launch(context, new MediaPickerConfig.Builder()
                .setMaxCount(1)
                .setPreviewEnabled(true)
                .setShowCamera(true)
                .setCrop(!isH ? 0 : DeviceUtils.getScreenWidth(context) / 4 * 3,
                        isH ? DeviceUtils.getScreenWidth(context) / 4 * 3 : 0)
                .setCallback(callback)
                .build());
    }

    /**
     * Always the isH false variant, so the first crop argument carries the size.
     */
    public static void launchSingleCrop(Context context, MediaPickerConfig.ResultCallback callback) {
        ImagePickerActivity.launchCropped(context, callback, false);
    }

    /**
     * Multi-pick without crop; count becomes the selection limit that the fragment enforces when
     * toggling images and when the camera tile is tapped.
     */
    public static void launchWithCount(Context context, MediaPickerConfig.ResultCallback callback, int count) {
        ImagePickerActivity.launch(context, new MediaPickerConfig.Builder()
                .setMaxCount(count)
                .setPreviewEnabled(true)
                .setShowCamera(true)
                .setCallback(callback)
                .build());
    }

    /**
     * Only a Context is needed because the config travels through the static field rather than the
     * Intent extras.
     */
    public static void launch(Context context, MediaPickerConfig config) {
        ImagePickerActivity.options = config;
        Intent intent = new Intent(context, ImagePickerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_image;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        // setTransparentStatusBar here performs the storage permission check and shows the picker
        // fragment, so the grid appears as part of view setup.
        this.setTransparentStatusBar();
    }

    @Override
    protected void initListeners() {
        // Defaults the pending request to storage, so a permission result with no camera request
        // in flight is handled as the storage case.
        pendingPermissionRequest = 4;
    }

    @Override
    public void requestCameraPermission() {
        // With camera permission already held, the fragment's onCameraClick runs directly.
        // Otherwise code 3 is recorded before requesting, so onGranted routes back to the camera
        // instead of re-showing the picker.
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            //有相机权限
            if (fragmentListener != null) {
                fragmentListener.onCameraClick();
            }
        } else {
            pendingPermissionRequest = 3;
            //没有相机权限
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 3);

        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE decides the branch, but read and write are requested together
     * under code 4. The null check on fragmentListener avoids replacing a picker fragment that has
     * already attached.
     */
    public void setTransparentStatusBar() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //有读写手机存储权限
            if (fragmentListener == null) {
                showPickerFragment();
            }
        } else {
            pendingPermissionRequest = 4;
            //没有相册权限
            PermissionUtils.requestPermissions(this, 4, perms);
        }
    }

    @Override
    public void onGranted() {
        // Branches on the last recorded request, not on the permission that was granted: 4 shows
        // the picker, and any other value opens the camera if a fragment is registered.
        if (pendingPermissionRequest == 4) {
            //获取读写文件的权限成功
            showPickerFragment();
        } else if (fragmentListener != null) {
            //获取相机权限成功
            fragmentListener.onCameraClick();
        }
    }

    @Override
    public void onDenied() {
        // A storage denial first removes the picker fragment and then offers to open settings.
        // Both dialog buttons finish the activity, because the picker cannot list images without
        // that access.
        if (pendingPermissionRequest == 4) {
            getStatusBarMode();
            new ConfirmDialog(this)
                    .setTitleText("权限设置")
                    .setMessage("读取图片需要到设置中开启手机读写权限，是否去开启？")
                    .setOnSureClickListener(this::onDoneClick)
                    .setOnCancelClickListener(this::onCancelClick)
                    .setSureText("去开启")
                    .show();
        } else {
            // A camera denial keeps the picker open; the single button opens settings without
            // finishing, so the user returns to the grid.
            if (fragmentListener != null) {
                fragmentListener.onRefresh();
            }
            new ConfirmDialog(this)
                    .setTitleText("权限设置")
                    .setMessage("拍照需要获取相机权限，是否去开启？")
                    .setOnSureClickListener(this::onBackClick)
                    .setSureText("去开启")
                    .show();
        }
    }

    final void onDoneClick(View dialog) {
        openAppSettings();
        finish();
    }

    final void onCancelClick(View dialog) {
        finish();
    }

    private void onBackClick(View dialog) {
        openAppSettings();
    }

    @Override
    public void setPickerListener(PickerListener.FragmentListener listener) {
        this.fragmentListener = listener;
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils reports back to this activity as the PermissionCallback, which ends in
        // onGranted or onDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or other non-OK result leaves the screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The fragment starts UCrop with this activity, so the crop result lands here and not
            // in the fragment. A result URI has its path passed as a one-element array to the
            // config callback; without one the activity just finishes.
            case UCrop.REQUEST_CROP:
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri == null) {
                    finish();
                } else {
                    options.getCallback().onResult(new String[]{resultUri.getPath()});
                    finish();
                }
                break;
        }
    }

    /**
     * Removes the registered picker fragment. commitAllowingStateLoss lets this run even after
     * state has been saved, and any exception is only printed.
     */
    private void getStatusBarMode() {
        if (fragmentListener != null) {
            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove((Fragment) fragmentListener)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPickerFragment() {
        try {
            // Replaces whatever fl_content holds with a new fragment built from the static config;
            // the fragment's onAttach then sets fragmentListener.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, ImagePickerFragment.newInstance(options))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        // Dropping the static config here releases the caller's callback once the screen is gone.
        options = null;
        super.onDestroy();
    }

}
