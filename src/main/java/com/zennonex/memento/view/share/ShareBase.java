/*
 * Common base for the share targets. Each subclass holds a ShareBuilder with the activity, icon,
 * title and image, exposes the icon and title to the dialog's grid, and implements share. The
 * static helpers pick storage by platform level: FileUtils' gallery save on Android 14 and later,
 * a plain bitmap save below it.
 */
package com.zennonex.memento.view.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.util.FileUtils;

public abstract class ShareBase {
    ShareBuilder builder;

    ShareBase(ShareBuilder builder) {
        this.builder = builder;
    }

    int getIconRes() {
        return builder.iconRes;
    }

    String getTitle() {
        return builder.title;
    }

    public void setImage(Bitmap bitmap) {
        builder.setImage(bitmap);
    }

    public abstract void share();

    /**
     * On Android 14 and later the share folder is refreshed in the media store; on older levels
     * the same relative folder goes to deletePictureFile instead.
     */
    public static void createShareDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 及以上
            FileUtils.refreshMediaStore(MementoApplication.getInstance(), "记忆碎片/share/");
        } else {
            FileUtils.deletePictureFile(MementoApplication.getInstance(), "记忆碎片/share/");
        }
    }

    /**
     * Returns whatever the FileUtils save returns, and callers treat an empty result as failure.
     * The name is the current time in milliseconds plus .jpg, e.g. 123456789.jpg, written under
     * the images subfolder.
     */
    static String saveShareImage(Context context, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 及以上
            String fileName = System.currentTimeMillis() + ".jpg";
            return FileUtils.saveBitmapToGallery(context, bitmap, fileName, "记忆碎片/images/");
        } else {
            // 旧版本
            String fileName = System.currentTimeMillis() + ".jpg";
            return FileUtils.saveBitmap(bitmap, fileName, "记忆碎片/images/");
        }
    }

    /**
     * Mutable settings shared by a target and its builder; each setter returns this for chaining,
     * and enabled starts true.
     */
    public static final class ShareBuilder {
        int iconRes;
        String title;
        String url;
        String description;
        Bitmap bitmap;
        Activity activity;
        boolean enabled;

        public ShareBuilder(Activity activity) {
            this.activity = activity;
            enabled = true;
        }

        public ShareBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareBuilder setImage(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }
    }
}
