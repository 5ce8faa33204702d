/*
 * Exposes a Surface together with a latch tied to starting.
 */
package com.hw.videoprocessor;

import android.view.Surface;

import java.util.concurrent.CountDownLatch;

public interface SurfaceSource {
    Surface getSurface();

    CountDownLatch getStartLatch();
}
