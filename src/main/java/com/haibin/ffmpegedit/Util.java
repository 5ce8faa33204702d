/*
 * Saves Bitmaps as JPEG files at quality 80, with a quiet close helper.
 */
package com.haibin.ffmpegedit;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Util {

    /**
     * bitmap保存为JPEG的图片文件。
     */
    static void saveImage(Bitmap bitmap, String path) {
        // A null or recycled bitmap writes nothing. Otherwise the bitmap is recycled in finally
        // whether or not writing succeeded, so callers must not reuse it.
        if (bitmap == null || bitmap.isRecycled()) return;
        FileOutputStream fos = null;
        File file = new File(path);
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
            // Closes the stream again if an exception skipped the close above.
            close(fos);
        }
    }

    private static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
