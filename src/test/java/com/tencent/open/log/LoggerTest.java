/*
 * Logs through the static Logger and reads the file named by LogConfig.logFileName in the app
 * cache directory after close. Each line is a level letter and a slash, a millisecond timestamp,
 * the thread and tag in brackets, then the message; the verbose line must be absent, and a message
 * longer than LogConfig.bufferSize must still arrive whole and on one line.
 */
package com.tencent.open.log;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void writesFormattedLinesThroughTheBufferToTheLogFile() throws Exception {
        char[] longText = new char[LogConfig.bufferSize + 10];
        Arrays.fill(longText, 'x');
        Logger.info("Share", "qq share started");
        Logger.warn("Share", new String(longText));
        Logger.verbose("Share", "verbose stays out of the file");
        // The file is read only after close, which is where the buffered lines are expected to be
        // in the file.
        Logger.close();

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), LogConfig.logFileName);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String stamp = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}";
        String thread = Thread.currentThread().getName();
        assertTrue(text, text.matches("I/" + stamp + " \\[" + thread + "\\]\\[Share\\] qq share started\n"
                + "W/" + stamp + " \\[" + thread + "\\]\\[Share\\] x{" + longText.length + "}\n"));
    }
}
