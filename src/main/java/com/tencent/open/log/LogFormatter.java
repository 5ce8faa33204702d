/*
 * Turns one log entry into a single text record and maps numeric levels to one-letter names. The
 * level codes are powers of two: 1, 2, 4, 8, 16, 32 give V, D, I, W, E, A, and any other value
 * gives "-".
 */
package com.tencent.open.log;

import android.text.format.Time;
import android.util.Log;

public final class LogFormatter {
    public static final LogFormatter INSTANCE = new LogFormatter();

    public final String levelName(int level) {
        String name = "-";
        switch (level) {
            case 1:
                name = "V";
                break;
            case 2:
                name = "D";
                break;
            case 4:
                name = "I";
                break;
            case 8:
                name = "W";
                break;
            case 16:
                name = "E";
                break;
            case 32:
                name = "A";
                break;

            default:
                name = "-";
                break;
        }
        return name;
    }

    /**
     * The record is laid out as: level letter, "/", the local date and time to the second, ".",
     * the milliseconds, the thread name or N/A in brackets, the tag in brackets, then the message.
     * It ends with a newline, and a stack-trace block is appended only when a throwable is given.
     */
    public String format(int level, Thread thread, long timestamp, String tag, String msg, Throwable throwable) {
        // Taking the timestamp modulo 1000 keeps only the sub-second part, because the time
        // pattern below stops at seconds.
        long mills = timestamp % 1000;
        Time time = new Time();
        time.set(timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append(levelName(level)).append('/').append(time.format("%Y-%m-%d %H:%M:%S")).append('.');
        // Left-pads the milliseconds to three digits, e.g. 7 becomes "007" and 45 becomes "045".
        if (mills < 10) {
            sb.append("00");
        } else if (mills < 100) {
            sb.append('0');
        }
        sb.append(mills).append(' ').append('[');
        if (thread != null) {
            sb.append(thread.getName());
        } else {
            sb.append("N/A");
        }
        sb.append(']').append('[').append(tag).append(']').append(' ');
        sb.append(msg).append('\n');
        if (throwable != null) {
            sb.append("* Exception : ").append('\n').append(Log.getStackTraceString(throwable)).append('\n');
        }

        String txt = sb.toString();
        return txt;
    }
}
