package com.hw.videoprocessor.IL1Iii;

/**
 * Stand-in for the VideoProcessor library's progress listener under its obfuscated name
 * (util.VideoProgressListener, which extends it): onProgress gets the fraction done, 0 to 1.
 */
public interface u4e28il {
    void onProgress(float progress);
}
