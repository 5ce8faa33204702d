/*
 * Lazily created single instance whose compress call runs one FFmpeg command on the caller's
 * thread. The listener hears only the start and the end, never any progress in between.
 */
package com.zennonex.memento.widget.video.compress;

import com.haibin.ffmpegedit.FFmpegEdit;
import com.hw.videoprocessor.util.VideoProgressListener;

/**
 * Re-encodes a cut video with FFmpeg at a lower bit rate. compress blocks until FFmpeg is done,
 * so it runs on a worker thread.
 */
public final class VideoCompressor {
    private static VideoCompressor instance;

    private VideoCompressor() {
    }

    /**
     * synchronized, so two threads asking at the same time still get one shared instance.
     */
    public static synchronized VideoCompressor getInstance() {
        if (instance == null) {
            instance = new VideoCompressor();
        }
        return instance;
    }

    /**
     * threads is the number of encoder threads; the listener hears 0 when it starts and 1 when
     * FFmpeg has finished.
     */
    public void compress(String inputPath, String outputPath, int threads, VideoProgressListener listener) {
        if (listener != null) {
            listener.onProgress(0f);
        }
        // -y overwrites an existing output file; libx264 with CRF 28 trades picture quality for
        // size, and the superfast preset favours encoding speed over smaller output. No audio
        // option is given, so FFmpeg uses its default handling for the output.
        FFmpegEdit.getInstance().exe(new String[]{"ffmpeg", "-threads", String.valueOf(threads), "-y", "-i",
                inputPath,
                "-c:v", "libx264", "-crf", "28",
                "-preset", "superfast",
                outputPath});
        if (listener != null) {
            listener.onProgress(1f);
        }
    }
}
