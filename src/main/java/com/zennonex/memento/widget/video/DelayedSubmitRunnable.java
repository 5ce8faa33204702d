/*
 * Runnable that captures a message string and an int and, when run, passes both unchanged to
 * showMessage on the VideoCutActivity$2 instance given to create, so that call can be queued and
 * run later.
 */
package com.zennonex.memento.widget.video;

final class DelayedSubmitRunnable implements Runnable
{

    private final VideoCutActivity$2 owner;
    private final String message;
    private final int count;

    private DelayedSubmitRunnable(VideoCutActivity$2 callback, String s, int i)
    {
        owner = callback;
        message = s;
        count = i;
    }

    public static Runnable create(VideoCutActivity$2 callback, String s, int i)
    {
        return new DelayedSubmitRunnable(callback, s, i);
    }

    @Override
    public void run()
    {
        owner.showMessage(message, count);
    }
}
