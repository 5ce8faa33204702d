/*
 * Uploads the newest finished log in a directory and deletes the older logs, on a background
 * thread started by start2 through CleanupTask. cleanOldLogs sorts the file names. It sets aside
 * the newest name when that name equals the current time formatted by df plus .log. It reads the
 * chosen file through FileTextReader and wraps its text in a JSON error record for the
 * UploadHandler. The upload result decides how many of the oldest names are deleted.
 */
package com.alipay.logger.file;

import com.alipay.logger.upload.handler.UploadHandler;
import com.alipay.logger.util.FileTextReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清理旧日志
 */
public final class LogCleaner {
    private File           logDir           = null;
    private UploadHandler filterHandler    = null;

    /**
     * Constructor.
     * @param logDir
     * @param filterHandler
     */
    public LogCleaner(String logDir, UploadHandler filterHandler) {
        this.logDir = new File(logDir);
        this.filterHandler = filterHandler;
    }

    /**
     * 构建出错JSON.
     *
     * @param errorMsg
     * @return
     */
    private static String buildErrorJson(String errorMsg) {
        // type is always empty and error holds the whole log text; if building the object throws,
        // an empty string is returned.
        JSONObject obj = new JSONObject();
        String errorLog = "";
        try {
            obj.put("type", "");
            obj.put("error", errorMsg);
            errorLog = obj.toString();
        } catch (Exception e) {
        }
        return errorLog;
    }

    /**
     * 上报最近一份旧日志并删除其余旧日志.
     * @throws JSONException
     */
    final synchronized void cleanOldLogs() throws JSONException {
        // Returns early when the directory is missing, is not a directory or is empty, so the
        // indexing below always has at least one name.
        if ((this.logDir == null) || (!this.logDir.exists()) || (!this.logDir.isDirectory())
            || (this.logDir.list().length == 0))
            return;
        List<String> logFiles = new ArrayList();
        String[] fileNamesString = this.logDir.list();
        for (String file : fileNamesString) {
            logFiles.add(file);
        }
        // Names are ordered lexicographically and the last one is taken as the newest, which holds
        // only when names sort by date.
        Collections.sort(logFiles);
        String lastLog = (String)logFiles.get(logFiles.size() - 1);
        int size = logFiles.size();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("");
        Date logDate = calendar.getTime();
        // 当天的日志文件不参与处理
        if (lastLog.equals(df.format(logDate) + ".log")) {
            if (logFiles.size() < 2)
                return;
            // size also drops by one, so the deletion loop, which takes the first size names,
            // never reaches today's file.
            lastLog = (String)logFiles.get(logFiles.size() - 2);
            size -= 1;
        }

        String logContent = FileTextReader.readFileText(this.logDir.getAbsolutePath(), lastLog);
        String json = buildErrorJson(logContent);
        // 上报失败时保留最近一份日志
        if (!this.filterHandler.upload(json))
            size -= 1;

        // Deletes the first size names. E.g. with a, b and today's c, size becomes 2 and b is
        // uploaded; on success a and b are deleted, and on failure only a is deleted.
        for (int i = 0; i < size; i++) {
            String toDelFile = (String)logFiles.get(i);
            File file = new File(this.logDir, toDelFile);
            file.delete();
        }
    }

    /**
     * 启动删除过期文件的线程.
     */
    public final void start2(){
        // Each call starts a new thread; because cleanOldLogs is synchronized, overlapping runs
        // execute one after another.
        Thread thread = new Thread(new CleanupTask(this));
        thread.start();
    }

}
