/*
 * Static entry point that sends every message to logcat, to a file sink and optionally to an extra
 * sink. All of these go through a lazily created singleton. A shared static LogFileWriter, set up
 * from LogConfig and a log file location chosen at class load, backs the file sink. Once per new
 * instance, the first log call that finds a non-empty app id also writes an app-id-and-SDK-version
 * line to logcat and to the file. close() flushes and closes the file sink and clears the
 * singleton, so a later call builds a fresh instance.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.open.utils.SdkInfo;

import java.io.File;

public class Logger {

    /**
     * Using fileWriter here is valid even though it is declared further down, because static
     * fields are initialized before any instance exists.
     */
    protected FileLogger fileLogger = new FileLogger(fileWriter);

    private BaseLogger extraLogger = null;

    public static Logger instance = null;

    // Set when a new instance is created so the SDK version line is logged once
    private static boolean versionLogPending = false;

    /**
     * Opened once per class load with the path from getLogFile(). Every Logger instance, including
     * ones made after close(), shares this writer.
     */
    protected static final LogFileWriter fileWriter = new LogFileWriter(getLogFile(), LogConfig.bufferSize, LogConfig.writeDelay,
            LogConfig.cacheSize, LogConfig.compress, LogConfig.encrypt, 10, LogConfig.asyncWrite, LogConfig.maxFileSize);

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock on each call,
     * and the second check stops two threads that both saw null from creating two instances.
     */
    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                    versionLogPending = true;
                }
            }
        }
        return instance;
    }

    private Logger() {

    }

    /**
     * Each entry always goes to logcat. It goes to the file only when LogUtils.LevelFilter accepts
     * the level against LogConfig.logcatLevel, and to the extra sink only when one is set, with
     * the message masked first.
     */
    protected void log(int level, String tag, String msg, Throwable throwable) {

        // The flag stays set until an app id is available, so each call retries this step until
        // SdkInfo returns a non-empty id.
        if (versionLogPending) {
            String appId = SdkInfo.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                appId = appId + " SDK_VERSION:3.3.8.lite";
                if(fileLogger == null) {
                    return;
                }
                LogcatLogger.INSTANCE.log(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", appId , null);
                fileLogger.log(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", appId , null);
                versionLogPending = false;
            }
        }
        LogcatLogger.INSTANCE.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);

        if (LogUtils.LevelFilter.isLevelEnabled(LogConfig.logcatLevel, level)) {
            if(fileLogger == null) {
                return;
            }
            fileLogger.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
        }

        // Errors from the extra sink are caught and reported to logcat, so they do not reach the
        // code that called the logging method.
        if (extraLogger != null) {
            try {
                extraLogger.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, maskSensitive(msg),
                        throwable);
            } catch (Exception ex) {
                Log.e(tag, "Exception", ex);
            }
        }
    }

    /**
     * Empty or null messages become "" and messages LogUtils flags as sensitive are replaced
     * entirely. Everything else passes through unchanged.
     */
    private String maskSensitive(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        } else if (LogUtils.isSensitive(msg)) {
            msg = "xxxxxx";
        }
        return msg;
    }

    public static final void verbose(String tag, String msg) {
        Logger.getInstance().log(1, tag, msg, null);
    }

    public static final void debug(String tag, String msg) {
        Logger.getInstance().log(2, tag, msg, null);
    }

    public static final void debug(String tag, String msg, Throwable th) {
        Logger.getInstance().log(2, tag, msg, th);
    }

    public static final void info(String tag, String msg) {
        Logger.getInstance().log(4, tag, msg, null);
    }

    public static final void warn(String tag, String msg) {
        Logger.getInstance().log(8, tag, msg, null);
    }

    public static final void error(String tag, String msg) {
        Logger.getInstance().log(16, tag, msg, null);
    }

    public static final void error(String tag, String msg, Throwable th) {
        Logger.getInstance().log(16, tag, msg, th);
    }

    /**
     * Holds the class lock so close() cannot interleave with getInstance() creating the instance
     * it is about to clear.
     */
    public static void close() {
        synchronized (Logger.class) {
            getInstance().release();
            if (Logger.instance != null) {
                Logger.instance = null;
            }
        }
    }

    /**
     * Picks external storage when LogUtils reports more free space than LogConfig.minFreeSpace,
     * and the SDK cache directory otherwise. On any error it logs and returns null.
     */
    protected static File getLogFile() {
        File logFile = null;
        String logFileName = LogConfig.logFileName;
        try {
            LogUtils.StorageInfo info = LogUtils.StorageInfoProvider.getStorageInfo();
            boolean available = info != null && info.getAvailableSize() > LogConfig.minFreeSpace;

            if (available) {
                logFile = new File(Environment.getExternalStorageDirectory(), logFileName);
            } else {
                logFile = new File(SdkInfo.getCacheDir(), logFileName);
            }
        } catch (Throwable tr) {
            error("openSDK_LOG", "getLogFilePath:", tr);
        }
        return logFile;
    }

    /**
     * Nulling the field after close makes later log calls on this instance skip file output.
     */
    protected void release() {
        if (fileLogger != null) {
            fileLogger.flush();
            fileLogger.close();
            fileLogger = null;
        }
    }
}
