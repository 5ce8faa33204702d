/*
 * Appends one-line entries to a single size-capped file. configure sets the directory, file name
 * and leading tag. log and logThrowable each wrap one string in a list for writeLines, which adds
 * the tag, creates the directory and file when absent, and then appends to or rewrites the file.
 * Until configure sets a non-blank file name and tag, every call writes nothing. All methods lock
 * on the class, so entries from different threads never interleave.
 */
package com.alipay.logger.file;

import com.alipay.logger.util.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLogger {
    private static String logDir = "";
    private static String logFileName = "";
    private static String logTag = "";

    /**
     * config.
     *
     * @param dir
     * @param suffix
     * @param tag
     */
    public static synchronized void configure(String dir, String suffix, String tag) {
        logDir = dir;
        logFileName = suffix;
        logTag = tag;
    }

    /**
     * 日志打点.
     *
     * @param content
     */
    public static synchronized void log(String content) {
        List<String> list = new ArrayList<>();
        list.add(content);
        writeLines(list);
    }

    /**
     * 打印异常
     *
     * @param tr
     */
    public static synchronized void logThrowable(Throwable tr) {
        List<String> list = new ArrayList<>();
        String info;
        // A null throwable still writes an entry, made of only the tag followed by a comma and a
        // space.
        if (tr != null) {
            StringWriter writer = new StringWriter();
            tr.printStackTrace(new PrintWriter(writer));
            info = writer.toString();
        } else {
            info = "";
        }
        list.add(info);
        writeLines(list);
    }

    /**
     * 写入
     *
     * @param content
     */
    private static synchronized void writeLines( List<String> content){
        // An entry is the tag, then a comma and a space before each line, then a newline; e.g. tag
        // T with content x gives the line "T, x".
        if (!CommonUtils.isBlank(logFileName) && !CommonUtils.isBlank(logTag)){
            StringBuffer logContent = new StringBuffer();
            logContent.append(logTag);

            for (String line2 : content) {
                logContent.append(", " + line2);
            }

            logContent.append("\n");

            // Any I/O failure in this block is swallowed, so logging never throws to the caller.
            try{
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File logFile = new File(logDir, logFileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                // 超过大小上限时覆盖原文件
                FileWriter writer = null;
                // Adds the file size in bytes to the entry length in chars. E.g. a 51,000-byte
                // file plus a 300-char entry totals 51,300, which is above 51,200, so the file is
                // rewritten to hold only the new entry.
                long totalLength = logFile.length() + (long)logContent.length();
                long Nbytes = 51200L;
                if (totalLength <= Nbytes) {
                    writer = new FileWriter(logFile, true);
                } else {
                    writer = new FileWriter(logFile);
                }

                writer.write(logContent.toString());
                writer.flush();
                writer.close();
            }catch (Exception ignored){
            }
        }
    }
}
