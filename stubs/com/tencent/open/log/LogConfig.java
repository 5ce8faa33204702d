package com.tencent.open.log;

import java.io.File;

/**
 * Stand-in for the QQ Open SDK's log settings that Logger and BaseLogger read. Levels are bit
 * flags (1 verbose, 2 debug, 4 info, 8 warn, 16 error, 32 assert): every level reaches logcat,
 * debug and up also reach the file. Sizes are in characters for the buffers, bytes for files.
 */
public final class LogConfig {
    public static int defaultLevel = 63;
    public static int logcatLevel = 62;
    public static String logFileName = "Tencent" + File.separator + "openSDK_LOG" + File.separator + "openSDK.log";
    // External storage is used only with more than this many bytes free.
    public static long minFreeSpace = 8 * 1024 * 1024;
    public static int bufferSize = 4 * 1024;
    // Buffered lines are written once they hold cacheSize characters or the oldest is writeDelay ms old.
    public static int cacheSize = 8 * 1024;
    public static long writeDelay = 10 * 1000;
    // The file is started over once it grows past maxFileSize bytes.
    public static long maxFileSize = 1024 * 1024;
    public static boolean compress = false;
    public static boolean encrypt = false;
    public static boolean asyncWrite = false;
}
