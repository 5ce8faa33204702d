/*
 * Lets repeated seeks in one file only move playback, loading the file again only when a different
 * non-null path arrives.
 */
package com.zennonex.memento.widget.video;

import android.widget.VideoView;

/**
 * The video view of the cut screen as a seek target: it opens the given file when it is not the
 * one showing, then jumps to the position in ms.
 */
class SeekTarget {
    private final VideoView videoView;
    private String currentPath;

    SeekTarget(VideoView videoView) {
        this.videoView = videoView;
    }

    void seekTo(String path, int position) {
        // A null path keeps whatever file is loaded and only seeks; currentPath tracks only paths
        // set through this class.
        if (path != null && !path.equals(currentPath)) {
            currentPath = path;
            videoView.setVideoPath(path);
        }
        videoView.seekTo(position);
    }
}
