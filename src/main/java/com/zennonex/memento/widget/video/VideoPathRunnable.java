/*
 * Runnable that captures a VideoCutActivity and two strings and, when run, calls onCutSuccess with
 * them in the order given, first and then second.
 */
package com.zennonex.memento.widget.video;

final class VideoPathRunnable implements Runnable
{

    private final VideoCutActivity activity;
    private final String first;
    private final String second;

    private VideoPathRunnable(VideoCutActivity videocutactivity, String s, String s1)
    {
        activity = videocutactivity;
        first = s;
        second = s1;
    }

    public static Runnable create(VideoCutActivity videocutactivity, String s, String s1)
    {
        return new VideoPathRunnable(videocutactivity, s, s1);
    }

    @Override
    public void run()
    {
        activity.onCutSuccess(first, second);
    }
}
