/*
 * Copies or transcodes the audio track of sourcePath into a shared MediaMuxer track on its own
 * thread, reporting progress through an optional listener. run calls processTrack, stores any
 * exception for getError and always releases the extractor, so each instance runs once. Before
 * writing, the thread waits on muxerStartLatch, so another party must count the latch down within
 * three seconds or the run fails with TimeoutException. As a ProgressUpdater it is handed to
 * Transcoder, which reports progress back through setProgress.
 */
package com.hw.videoprocessor;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.support.annotation.Nullable;

import com.hw.videoprocessor.util.ErrorReporter;
import com.hw.videoprocessor.util.ProgressUpdater;
import com.hw.videoprocessor.util.Transcoder;
import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AudioProcessThread extends Thread implements ProgressUpdater {
    private String sourcePath;
    private Integer bitrate;
    private Integer maxBitrate;
    private Float speed;
    private MediaMuxer muxer;
    private Context context;
    private MediaExtractor extractor;
    private int outputTrack;
    /**
     * Holds the failure from processTrack, read through getError after the thread finishes; null
     * on success.
     */
    private Exception error;
    private CountDownLatch muxerStartLatch;
    private VideoProgressListener progressListener;

    public AudioProcessThread(Context context, String sourcePath, MediaMuxer muxer,
                              @Nullable Integer bitrate, @Nullable Integer maxBitrate, @Nullable Float speed,
                              int outputTrack, CountDownLatch muxerStartLatch
    ) {
        super("VideoProcessDecodeThread");
        this.sourcePath = sourcePath;
        this.bitrate = bitrate;
        this.maxBitrate = maxBitrate;
        this.speed = speed;
        this.muxer = muxer;
        this.context = context;
        this.outputTrack = outputTrack;
        this.extractor = new MediaExtractor();
        this.muxerStartLatch = muxerStartLatch;
    }

    @Override
    public void run() {
        super.run();
        try {
            processTrack();
        } catch (Exception e) {
            error = e;
            ErrorReporter.report(e);
        } finally {
            extractor.release();
        }
    }

    private void processTrack() throws IOException, InterruptedException, TimeoutException {
        extractor.setDataSource(sourcePath);
        // A negative index means no matching track; nothing is written and progress still jumps to
        // 1.
        int trackIndex = TrackFinder.selectTrack(extractor, true);
        if (trackIndex >= 0) {
            extractor.selectTrack(trackIndex);
            MediaFormat extractorFormat = extractor.getTrackFormat(trackIndex);
            String mimeType = extractorFormat.containsKey(MediaFormat.KEY_MIME)
                    ? extractorFormat.getString(MediaFormat.KEY_MIME) : MediaFormat.MIMETYPE_AUDIO_AAC;
            // Bitrates are scaled by 1000, so 128 becomes 128000; null stays null and is passed on
            // as such.
            Integer bitrate = this.bitrate == null ? null : this.bitrate * 1000;
            Integer maxBitrate = this.maxBitrate == null ? null : this.maxBitrate * 1000;
            if (!muxerStartLatch.await(3, TimeUnit.SECONDS)) {
                throw new TimeoutException("wait muxerStartLatch timeout!");
            }
            // Without a speed change, an AAC track ("audio/mp4a-latm", also the default when the
            // format has no mime) is copied as is. Anything else is transcoded at the given speed,
            // which defaults to 1.
            if (speed == null && mimeType.equals("audio/mp4a-latm")) {
                Transcoder.copyAudioTrack(extractor, muxer, outputTrack, bitrate, maxBitrate, this);
            } else {
                Transcoder.transcodeAudioTrack(context, extractor, muxer, outputTrack, bitrate, maxBitrate, speed == null ? 1f : speed, this);
            }
        }
        if (progressListener != null) {
            progressListener.onProgress(1f);
        }
    }

    public Exception getError() {
        return error;
    }

    public void setProgressListener(VideoProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setProgress(float progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }
}
