/*
 * MediaPlayer completion listener bound to one VideoCutActivity; when playback reaches the end, it
 * passes the finished MediaPlayer to that activity's onVideoCompletion.
 */
package com.zennonex.memento.widget.video;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{

    private final VideoCutActivity activity;

    private VideoCompletionListener(VideoCutActivity videocutactivity)
    {
        activity = videocutactivity;
    }

    public static android.media.MediaPlayer.OnCompletionListener create(VideoCutActivity videocutactivity)
    {
        return new VideoCompletionListener(videocutactivity);
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        activity.onVideoCompletion(mediaplayer);
    }
}
