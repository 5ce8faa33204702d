package com.hw.videoprocessor.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the VideoProcessor library's audio track writer. copyAudioTrack copies the selected
 * track's samples as they are into the muxer track (a copy keeps the stream's own bitrate).
 * Re-encoding needs the library's codec engine, which is not in this build, so transcodeAudioTrack
 * fails with an IOException.
 */
public final class Transcoder {

    public static void copyAudioTrack(MediaExtractor extractor, MediaMuxer muxer, int muxerTrack,
                                      Integer bitrate, Integer maxBitrate, ProgressUpdater updater) {
        MediaFormat format = extractor.getTrackFormat(extractor.getSampleTrackIndex());
        long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        int maxSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocateDirect(maxSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(muxerTrack, buffer, info);
            if (duration > 0) {
                updater.setProgress(Math.min(1f, info.presentationTimeUs / (float) duration));
            }
            extractor.advance();
        }
    }

    public static void transcodeAudioTrack(Context context, MediaExtractor extractor, MediaMuxer muxer, int muxerTrack,
                                           Integer bitrate, Integer maxBitrate, float speed, ProgressUpdater updater)
            throws IOException {
        throw new IOException("audio re-encoding needs the VideoProcessor engine, which is not in this build");
    }
}
