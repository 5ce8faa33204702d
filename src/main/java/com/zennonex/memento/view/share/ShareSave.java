/*
 * Target that writes the image to the app's gallery folder instead of sending it anywhere. share
 * saves the bitmap and shows a failure toast on an empty path. Otherwise it asks the media scanner
 * to index the file and then shows a success toast.
 */
package com.zennonex.memento.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.zennonex.memento.R;
import com.zennonex.memento.util.FileUtils;

import java.io.File;

public class ShareSave extends ShareBase {

    ShareSave(ShareBuilder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.share_save));
    }

    @Override
    public void share() {
        // 保存图片到相册
        String filePath = saveImageToGallery(builder.activity, builder.bitmap);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(builder.activity, "保存失败", Toast.LENGTH_SHORT).show();
        } else {
            // 通知媒体库扫描新图片
            try {
                // Scanner errors are printed but do not change the outcome, and the success toast
                // still shows because the file is already written. No MIME types and no completion
                // callback are passed.
                File imgFile = new File(filePath);
                String[] paths = {imgFile.getAbsolutePath()};
                MediaScannerConnection.scanFile(
                        builder.activity,
                        paths,
                        null,
                        null
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(builder.activity, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存图片到相册
     */
    private static String saveImageToGallery(Context context, Bitmap bitmap) {
        // Same naming as saveShareImage, but the folder is the top-level one rather than its
        // images subfolder.
        String fileName = System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 及以上
            return FileUtils.saveBitmapToGallery(context, bitmap, fileName, "记忆碎片/");
        } else {
            // 旧版本
            return FileUtils.saveBitmap(bitmap, fileName, "记忆碎片/");
        }
    }
}
