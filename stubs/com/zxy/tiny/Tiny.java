package com.zxy.tiny;

import android.app.Application;

import com.zxy.tiny.core.CompressEngine;

/**
 * Stand-in for com.zxy.tiny.Tiny (Tiny 1.x, not on Maven Central): compresses an image file into
 * a Bitmap with android.graphics. Called as getInstance().source(path).ILil() (asBitmap)
 * .IL1Iii(options) (withOptions).IL1Iii() (compressSync).bitmap.
 */
public class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    private Application application;

    /**
     * Tiny.BitmapCompressOptions under its obfuscated name: I1I is the width and I丨L the height
     * of the result, in pixels; with neither set the image keeps its size up to 1920 pixels on its
     * longer side, with one set the other follows the image's proportions.
     */
    public static class IL1Iii {
        public int I1I;
        public int I丨L;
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
