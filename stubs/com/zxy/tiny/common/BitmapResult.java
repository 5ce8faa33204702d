package com.zxy.tiny.common;

import android.graphics.Bitmap;

/**
 * Stand-in for Tiny's com.zxy.tiny.common.BitmapResult: the compressed bitmap, or null and why.
 */
public class BitmapResult {
    public final Bitmap bitmap;
    public final Throwable throwable;

    public BitmapResult(Bitmap bitmap, Throwable throwable) {
        this.bitmap = bitmap;
        this.throwable = throwable;
    }
}
