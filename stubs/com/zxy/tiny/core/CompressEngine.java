package com.zxy.tiny.core;

/**
 * Stand-in for Tiny's com.zxy.tiny.core.CompressEngine: the source of a compression.
 */
public class CompressEngine {

    private final String path;

    public CompressEngine(String path) {
        this.path = path;
    }

    public BitmapCompressEngine asBitmap() {
        return new BitmapCompressEngine(path);
    }
}
