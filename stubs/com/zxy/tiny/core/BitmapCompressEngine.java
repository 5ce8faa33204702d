/*
 * Reads the file's bounds once and works out a target size from the options. It then decodes
 * again, using the largest power-of-two sample size that keeps both sides at or above the target,
 * and scales exactly to that size. Any IOException, RuntimeException or OutOfMemoryError goes into
 * the returned result instead of being thrown.
 */
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.BitmapResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Tiny's com.zxy.tiny.core.BitmapCompressEngine: decodes the file sampled down to
 * the size asked for and scales it to that size.
 */
public class BitmapCompressEngine {

    private static final int BASELINE = 1920;

    private final String path;
    private Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();

    BitmapCompressEngine(String path) {
        this.path = path;
    }

    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public BitmapResult compressSync() {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(bounds);
            int width = bounds.outWidth;
            int height = bounds.outHeight;
            if (width <= 0 || height <= 0) {
                return new BitmapResult(null, new IllegalArgumentException("not an image: " + path));
            }
            int targetWidth = options.width;
            int targetHeight = options.height;
            if (targetWidth <= 0 && targetHeight <= 0) {
                float scale = Math.min(1f, BASELINE / (float) Math.max(width, height));
                targetWidth = Math.max(1, Math.round(width * scale));
                targetHeight = Math.max(1, Math.round(height * scale));
            } else if (targetHeight <= 0) {
                targetHeight = Math.max(1, Math.round(height * targetWidth / (float) width));
            } else if (targetWidth <= 0) {
                targetWidth = Math.max(1, Math.round(width * targetHeight / (float) height));
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (width / (decode.inSampleSize * 2) >= targetWidth && height / (decode.inSampleSize * 2) >= targetHeight) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(decode);
            if (bitmap == null) {
                return new BitmapResult(null, new IllegalStateException("cannot decode " + path));
            }
            if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return new BitmapResult(bitmap, null);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return new BitmapResult(null, e);
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
