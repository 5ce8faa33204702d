package com.tencent.open.log;

import android.util.Log;

/**
 * Stand-in for the QQ Open SDK's file logger: each record is formatted into a LogBuffer, and the
 * buffer goes to the log file through the LogFileWriter once it holds cacheSize characters or its
 * oldest line is writeDelay ms old, and on flush().
 */
public class FileLogger extends BaseLogger {
    private final LogFileWriter writer;
    private final LogBuffer buffer = new LogBuffer();
    private long firstLineTime;

    public FileLogger(LogFileWriter writer) {
        this.writer = writer;
    }

    @Override
    protected synchronized void write(int level, Thread thread, long timestamp, String tag, String msg, Throwable tr) {
        if (buffer.getCharCount() == 0) {
            firstLineTime = timestamp;
        }
        int chars = buffer.append(getFormatter().format(level, thread, timestamp, tag, msg, tr));
        if (chars >= writer.cacheSize || timestamp - firstLineTime >= writer.writeDelay) {
            flush();
        }
    }

    public synchronized void flush() {
        if (buffer.getCharCount() == 0) {
            return;
        }
        try {
            writer.write(buffer);
        } catch (Exception e) {
            Log.e("openSDK_LOG", "write log file", e);
        }
        buffer.clear();
    }

    public void close() {
        flush();
    }
}
