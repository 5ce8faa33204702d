package com.hw.videoprocessor.util;

/**
 * Stand-in for the VideoProcessor library's VideoProgressListener: onProgress gets the fraction
 * done, 0 to 1.
 */
public interface VideoProgressListener {
    void onProgress(float progress);
}
