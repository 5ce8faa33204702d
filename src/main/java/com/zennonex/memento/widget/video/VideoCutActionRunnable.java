/*
 * Runnable bound to one VideoCutActivity that, when run, calls its onCompressFailed, so that call
 * can be queued and run later.
 */
package com.zennonex.memento.widget.video;

final class VideoCutActionRunnable implements Runnable
{

    private final VideoCutActivity activity;

    private VideoCutActionRunnable(VideoCutActivity videocutactivity)
    {
        activity = videocutactivity;
    }

    public static Runnable create(VideoCutActivity videocutactivity)
    {
        return new VideoCutActionRunnable(videocutactivity);
    }

    @Override
    public void run()
    {
        activity.onCompressFailed();
    }
}
