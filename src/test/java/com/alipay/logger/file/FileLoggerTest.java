/*
 * Writes lines through FileLogger into two files of one directory, then runs a LogCleaner over
 * that directory. Each configure call picks the file that later log calls append to, and each line
 * is the tag, a comma and a space, then the message; a throwable is written with its class and
 * message. The cleaner works in the background, so the test polls until the older file is gone
 * before checking the body handed to the upload callback.
 */
package com.alipay.logger.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void writesLinesThenCleanerUploadsNewestAndDeletesOld() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "alipay-logs");
        FileLogger.configure(dir.getPath(), "20261201.log", "sdk");
        FileLogger.log("first");
        FileLogger.configure(dir.getPath(), "20261202.log", "sdk");
        FileLogger.log("second");
        FileLogger.logThrowable(new IllegalStateException("boom"));
        File older = new File(dir, "20261201.log");
        File newest = new File(dir, "20261202.log");
        assertEquals("sdk, first\n", new String(Files.readAllBytes(older.toPath()), StandardCharsets.UTF_8));
        String newestText = new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
        assertTrue(newestText, newestText.startsWith("sdk, second\nsdk, java.lang.IllegalStateException: boom"));

        AtomicReference<String> uploaded = new AtomicReference<>();
        // A failed upload keeps the newest old log for the next try.
        new LogCleaner(dir.getPath(), content -> {
            uploaded.set(content);
            return false;
        }).start2();
        // At most 100 polls of 50 ms, about five seconds, for the cleaner to delete the older
        // file.
        for (int i = 0; i < 100 && older.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(older.exists());
        assertTrue(newest.exists());
        assertTrue(uploaded.get(), new JSONObject(uploaded.get()).getString("error").startsWith("sdk, secondsdk, java.lang"));
    }
}
