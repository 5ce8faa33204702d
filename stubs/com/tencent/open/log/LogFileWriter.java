package com.tencent.open.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the QQ Open SDK's log file writer that FileLogger writes through: it appends the
 * buffered lines to the log file, copying them through a char buffer of bufferSize, and starts the
 * file over once it has grown past maxFileSize. The lines are written plain and on the logging
 * thread: compressed, encrypted or background writing is not part of this stand-in.
 */
public class LogFileWriter {
    private final File file;
    private final int bufferSize;
    final long writeDelay;
    final int cacheSize;
    private final long maxFileSize;

    public LogFileWriter(File file, int bufferSize, long writeDelay, int cacheSize, boolean compress,
                         boolean encrypt, int priority, boolean asyncWrite, long maxFileSize) {
        this.file = file;
        this.bufferSize = bufferSize;
        this.writeDelay = writeDelay;
        this.cacheSize = cacheSize;
        this.maxFileSize = maxFileSize;
    }

    void write(LogBuffer lines) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(file, file.length() <= maxFileSize), "UTF-8");
        try {
            lines.writeTo(new Writer[]{out, null}, new char[bufferSize]);
        } finally {
            out.close();
        }
    }
}
