package com.hw.videoprocessor.util;

/**
 * Stand-in for the VideoProcessor library's progress callback that Transcoder reports to while it
 * writes a track (AudioProcessThread implements it): the fraction done, 0 to 1.
 */
public interface ProgressUpdater {
    void setProgress(float progress);
}
