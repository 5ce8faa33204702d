/*
 * Shows the first selected image from a shared MediaPickerConfig and lets the user send the
 * selection back, open ImageEditActivity, or crop the image with UCrop. A fragment calls start,
 * which stores the config in a static field and then launches with request code 9. initViews reads
 * that field, so the order matters. Commit passes every selected path to the config callback. A
 * UCrop result, or a result with request code 5, passes one output path instead. Each of these
 * paths then sets RESULT_OK and finishes.
 */
package com.zennonex.memento.widget.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.UUID;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The config must be stored before the activity starts, because initViews, onClick and
     * onActivityResult all read it from the static field.
     */
    public static void start(Fragment fragment, MediaPickerConfig config) {
        imageSelector = config;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ImagePreviewActivity.class), 9);
    }

    /**
     * Static and shared by all instances, so a later start call replaces the config an open
     * preview is using.
     */
    private static MediaPickerConfig imageSelector;

    @Bind(R.id.iv_preview)
    ImageView mImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        setNavigationBarColor(ResourceUtils.getColor2(R.color.black));
    }

    @Override
    protected void initViews() {
        setImmersive(false);

        // Without a config there is no image to load and no callback to report to, so the activity
        // closes before any loading starts.
        if (imageSelector == null) {
            finish();
            return;
        }

        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Only the first path is displayed, so at least one selected path is assumed.
        getRequestManager()
                .load((String) imageSelector.getSelectedPaths().get(0))
                .apply(requestOptions)
                .into(mImageView);
    }

    @Override
    protected void initListeners() {
        setNavigationBarColor(ResourceUtils.getColor2(R.color.black));
    }

    @Override
    @OnClick({R.id.tv_commit, R.id.tv_edit, R.id.iv_crop})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_crop:
                // 跳转至图片编辑页
                ImageEditActivity.start(this, imageSelector);
                break;
            case R.id.tv_commit:
                // 返回选中的图片
                imageSelector.getCallback().onResult(BitmapSaver.toStringArray(imageSelector.getSelectedPaths()));

                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_edit:
                // 编辑
                String cropPath = getFilesDir() + "/crop.jpg";
                String originPath = (String) imageSelector.getSelectedPaths().get(0);

                // Below API 34, UCrop reads the original file directly. From API 34 on, it reads a
                // copy made by copyToCompressCache.
                final UCrop uCrop = Build.VERSION.SDK_INT < 34 ? UCrop.of(Uri.fromFile(new File(originPath)), Uri.fromFile(new File(cropPath))) : UCrop.of(Uri.fromFile(new File(copyToCompressCache(MementoApplication.getInstance(), originPath))), Uri.fromFile(new File(cropPath)));
                UCrop.Options options = new UCrop.Options();
                options.setCropGridColumnCount(imageSelector.getColumnCount());
                // The column count is used for both grid directions; for example, 3 gives a 3 by 3
                // crop grid.
                options.setCropGridRowCount(imageSelector.getColumnCount());
                options.setToolbarColor(0xFF333333);
                options.setCompressionQuality(100);
                uCrop.withOptions(options);
                // The cropped result comes back to onActivityResult with request code
                // UCrop.REQUEST_CROP.
                uCrop.start(this);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored, and the preview stays open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                // 从UCrop中返回
                Uri resultUri = UCrop.getOutput(data);
                // The activity reports and finishes only when UCrop supplies an output URI.
                if (resultUri != null) {
                    imageSelector.getCallback().onResult(new String[] {resultUri.getPath()});

                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 5:
                // 返回的裁剪图片路径
                String cropPath = data.getStringExtra("crop_path");
                // If the reported file does not exist, no callback is made and the activity stays
                // open.
                if (!new File(cropPath).exists()) {
                    return;
                }

                imageSelector.getCallback().onResult(new String[] {data.getStringExtra("crop_path")});

                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    // 复制到 image_compress 目录，返回副本路径
    private static String copyToCompressCache(Context context, String originPath) {
        // The trailing slash lets the random file names below be appended directly to build full
        // paths.
        String compressCachePath = String.format("%s%s", context.getFilesDir(), "/image_compress/");

        File compressCache = new File(compressCachePath);
        if (!compressCache.exists()) {
            compressCache.mkdirs();
        }

        // The first copy reads originPath through copyUriToFile into a file with a random UUID
        // name ending in .jpg.
        String uuidPath0 = compressCachePath + UUID.randomUUID().toString() + ".jpg";
        FileUtils.copyUriToFile(MementoApplication.getInstance(), originPath, uuidPath0);

        // The second copy gets its own UUID name plus the extension FileUtils derives from the
        // first copy's path; that second path is returned.
        String uuidPath1 = compressCachePath + UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(uuidPath0);

        FileUtils.copyFileByPath(uuidPath0, uuidPath1);

        return uuidPath1;
    }

}
