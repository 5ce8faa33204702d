/*
 * Sends entries that pass BaseLogger's filter to the Android system log. Each level code maps to
 * the matching Log call, and both 16 and 32 go to Log.e.
 */
package com.tencent.open.log;

import android.util.Log;

public final class LogcatLogger extends BaseLogger {

    /**
     * Shared sink built with the no-argument constructor, so it starts enabled at
     * LogConfig.defaultLevel.
     */
    public static final LogcatLogger INSTANCE = new LogcatLogger();

    @Override
    protected void write(int level, Thread thread, long timestamp, String tag, String msg, Throwable throwable) {
        // Any level outside the six codes matches no case and is dropped silently.
        switch (level) {
            case 1:
                Log.v(tag, msg, throwable);
                break;
            case 2:
                Log.d(tag, msg, throwable);
                break;
            case 4:
                Log.i(tag, msg, throwable);
                break;
            case 8:
                Log.w(tag, msg, throwable);
                break;
            case 16:
                Log.e(tag, msg, throwable);
                break;
            case 32:
                Log.e(tag, msg, throwable);
                break;
        }
    }
}
