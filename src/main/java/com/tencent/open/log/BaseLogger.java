/*
 * Base for log sinks: log() decides whether an entry passes and hands it to the subclass's
 * write(). An entry passes only while the sink is enabled and LogUtils.LevelFilter accepts the
 * entry level against this sink's own threshold. Level, enabled flag and formatter can be changed
 * at runtime through the setters.
 */
package com.tencent.open.log;

public abstract class BaseLogger {

    /**
     * Volatile, so a threshold or enabled change made on one thread is seen by threads already
     * logging through this sink without locking.
     */
    private volatile int level = LogConfig.defaultLevel;

    private volatile boolean enabled = true;

    private LogFormatter formatter = LogFormatter.INSTANCE;

    /**
     * Goes through the setters rather than assigning fields, so any subclass override of a setter
     * also applies at construction.
     */
    public BaseLogger(int level, boolean enabled, LogFormatter formatter) {
        setLevel(level);
        setEnabled(enabled);
        setFormatter(formatter);
    }

    public BaseLogger() {
        this(LogConfig.defaultLevel, true, LogFormatter.INSTANCE);
    }

    protected abstract void write(int level, Thread thread, long timestamp, String tag, String msg, Throwable tr);

    public void log(int level, Thread thread, long timestamp, String tag, String msg, Throwable tr) {
        // Filtering happens once here, so write() implementations receive only entries that
        // already passed both the enabled flag and this sink's level threshold.
        if (isEnabled() && LogUtils.LevelFilter.isLevelEnabled(this.level, level)) {
            write(level, thread, timestamp, tag, msg, tr);
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LogFormatter getFormatter() {
        return formatter;
    }

    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }
}
