package com.hw.videoprocessor.util;

import android.util.Log;

/**
 * Stand-in for the VideoProcessor library's error log: the exception goes to logcat.
 */
public final class ErrorReporter {

    public static void report(Exception e) {
        Log.e("VideoProcessor", String.valueOf(e.getMessage()), e);
    }
}
