/*
 * Holds log lines in a lock-free queue with a running character total, then copies them in order
 * through a fixed char array into two writers. Callers can check getCharCount() after append() to
 * decide when to drain. writeTo() does not empty the queue, so clear() has to follow it to avoid
 * writing the same lines twice.
 */
package com.tencent.open.log;

import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogBuffer implements Iterable<String> {

    private ConcurrentLinkedQueue<String> lines = null;

    /**
     * Kept next to the queue so callers get the total length without walking every line; append()
     * and clear() are the only places that change it.
     */
    private AtomicInteger charCount = null;

    public LogBuffer() {
        lines = new ConcurrentLinkedQueue<String>();
        charCount = new AtomicInteger(0);
    }

    /**
     * Returns the new total, e.g. 10 chars already held plus a 5-char line returns 15.
     */
    public int append(String line) {
        int charsAdded = line.length();
        lines.add(line);
        int totalChars = charCount.addAndGet(charsAdded);
        return totalChars;
    }

    /**
     * Needs at least two entries in writers, and only the first two are used; either one may be
     * null and is then skipped. Lines are packed back to back, and the array is written out each
     * time it fills. For example, with a 4-char array and lines "abc" and "defgh", "abcd" is
     * written, then "efgh", and nothing is left over for the final partial write. Write and flush
     * failures are swallowed, so one failing writer does not stop the other.
     */
    public void writeTo(Writer[] writers, char[] buffer) {
        if (writers == null || buffer == null || buffer.length == 0 || writers.length < 2) {
            return;
        }
        Writer out1 = writers[0];
        Writer out2 = writers[1];

        int bufCount = 0;
        int bufSize = buffer.length;
        int remainingSize = bufSize;

        Iterator<String> iterator = iterator();
        while (iterator.hasNext()) {
            String line = iterator.next();

            int lineSize = line.length();

            int offset = 0;

            while (lineSize > 0) {
                int copySize = lineSize;

                // When the line fills or overflows the free space, only the free part is copied
                // and the rest of the line waits for the next pass of the inner loop.
                if (remainingSize <= lineSize) {
                    copySize = remainingSize;
                }

                line.getChars(offset, offset + copySize, buffer, bufCount);

                remainingSize -= copySize;
                bufCount = bufCount + copySize;
                lineSize = lineSize - copySize;
                offset = offset + copySize;

                // A full array is written at full length, and the counters reset so the array is
                // reused from position 0.
                if (remainingSize == 0) {
                    if (out1 != null) {
                        try {
                            out1.write(buffer, 0, bufSize);
                        } catch (Exception e) {

                        }
                    }

                    if (out2 != null) {
                        try {
                            out2.write(buffer, 0, bufSize);
                        } catch (Exception e) {

                        }
                    }

                    bufCount = 0;
                    remainingSize = bufSize;
                }
            }
        }

        // Writes only the filled prefix of a partly used array, so stale characters from an
        // earlier fill are never emitted.
        if (bufCount > 0) {
            if (out1 != null) {
                try {
                    out1.write(buffer, 0, bufCount);
                } catch (Exception e) {

                }
            }

            if (out2 != null) {
                try {
                    out2.write(buffer, 0, bufCount);
                } catch (Exception e) {

                }
            }
        }

        if (out1 != null) {
            try {
                out1.flush();
            } catch (Exception e) {

            }
        }

        if (out2 != null) {
            try {
                out2.flush();
            } catch (Exception e) {

            }
        }
    }

    public int getCharCount() {
        return charCount.get();
    }

    public void clear() {
        lines.clear();
        charCount.set(0);
    }

    @Override
    public Iterator<String> iterator() {
        return lines.iterator();
    }
}
