package com.zxy.tiny;

import android.app.Application;

import com.zxy.tiny.core.CompressEngine;

/**
 * Stand-in for com.zxy.tiny.Tiny (Tiny 1.x, not on Maven Central): compresses an image file into
 * a Bitmap with android.graphics. Called as
 * getInstance().source(path).asBitmap().withOptions(options).compressSync().bitmap.
 */
public class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    private Application application;

    /**
     * The width and height of the result, in pixels; with neither set the image keeps its size up to 1920 pixels on its
     * longer side, with one set the other follows the image's proportions.
     */
    public static class BitmapCompressOptions {
        public int width;
        public int height;
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public CompressEngine source(String path) {
        return new CompressEngine(path);
    }
}
