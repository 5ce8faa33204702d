package com.hw.videoprocessor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Stand-in for the VideoProcessor library's track lookup: the index of the first audio (or video)
 * track of the extractor, -1 when it has none.
 */
public final class TrackFinder {

    public static int selectTrack(MediaExtractor extractor, boolean audio) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(audio ? "audio/" : "video/")) {
                return i;
            }
        }
        return -1;
    }
}
