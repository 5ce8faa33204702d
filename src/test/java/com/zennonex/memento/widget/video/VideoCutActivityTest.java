/*
 * Runs VideoCutActivity end to end with ffmpeg and ffprobe on the host. The first test writes a 3
 * s video, opens the cut screen from a VideoPickConfig and drags SeekView's handles to 1 s and 2
 * s. It then taps cut and waits for the callback's Video, whose length ffprobe measures.
 * FfmpegFrameRetriever replaces MediaMetadataRetriever, so each frame the screen asks for is
 * extracted by ffmpeg. NATIVE graphics make BitmapFactory decode real pixels. The second test
 * clears the static config and checks that the screen closes.
 */
package com.zennonex.memento.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zennonex.memento.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * J45 video cut: a 3 s video made with ffmpeg, trimmed on the cut screen from 1 s to 2 s by
 * dragging the seek bar's handles and tapping cut, reaches the caller as a clip of about 1 s with
 * its cover image; the screen's frame strip is decoded too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VideoCutActivityTest.FfmpegFrameRetriever.class)
public class VideoCutActivityTest {

    /** The device's frame decoder on this host: ffmpeg writes the frame at the asked time. */
    @Implements(MediaMetadataRetriever.class)
    public static class FfmpegFrameRetriever {
        /**
         * Set by setDataSource, so getFrameAtTime needs it to be called first.
         */
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) throws Exception {
            File frame = File.createTempFile("frame", ".png");
            // Converts microseconds to seconds with a US locale so the decimal mark is a dot, e.g.
            // 1500000 becomes "1.500000". The option argument is not used, and every call writes a
            // new temp file.
            run("ffmpeg", "-y", "-ss", String.format(Locale.US, "%.6f", timeUs / 1e6), "-i", path, "-frames:v", "1", frame.getPath());
            return BitmapFactory.decodeFile(frame.getPath());
        }

        @Implementation
        protected void release() {
        }
    }

    private static String run(String... cmd) throws Exception {
        // Discarding stderr and reading stdout to the end before waitFor keeps either pipe from
        // filling up and stalling the process.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.append(line);
        }
        // A non-zero exit from ffmpeg or ffprobe fails the test here.
        assertEquals(0, p.waitFor());
        return out.toString();
    }

    private static void drag(SeekView seek, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up at one x each, at a fixed y of 10; the down position picks which
        // handle is dragged.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void cutFromOneToTwoSecondsGivesOneSecondClipWithCover() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(host.getFilesDir(), "source.mp4");
        // A generated 3 s pattern at 160 by 120 and 10 frames per second, in yuv420p pixel format.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", source.getPath());
        VideoBean bean = new VideoBean();
        bean.setPath(source.getPath());
        bean.setDuration(3000);
        List<Video> received = new ArrayList<>();
        // The config the picker builds (VideoPickerActivity.start).
        VideoPickConfig config = new VideoPickConfig.Builder()
                .setCallback(received::addAll)
                .setTitle(host.getFilesDir() + "/image_decode_frame/")
                .setTipText(host.getFilesDir() + "/video_cut/")
                .setMaxCount(1).build();

        VideoCutActivity.start(host, config, bean);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        // Made after the screen opens but before the cut, since the cut writes its clip there.
        new File(host.getFilesDir(), "video_cut").mkdirs(); // the picker makes it when it opens
        SeekView seek = cut.findViewById(R.id.seekView);
        // 3 s spread over the screen width less 22 dp each side, as setDuration lays it out.
        int pxPerSecond = (VideoUtils.getScreenWidth(cut) - 2 * VideoUtils.dp2px(cut, 22)) / 3;
        // The start handle moves from x 0 to one second's width plus half of 3 dp; the asserts
        // below pin this to exactly 1000 ms.
        drag(seek, 0, pxPerSecond + VideoUtils.dp2px(cut, 3) / 2);
        // The end handle moves from the 3 s mark back to the 2 s mark.
        drag(seek, 3 * pxPerSecond, 2 * pxPerSecond);
        assertEquals(1000, seek.getVideoSeekStartTime());
        assertEquals(2000, seek.getVideoSeekEndTime());

        cut.findViewById(R.id.iv_cut).performClick();
        // The cut finishes asynchronously: this polls for up to 200 × 50 ms (10 s), idling the
        // main looper so the callback can run.
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, received.size());
        Video clip = received.get(0);
        assertTrue(new File(clip.getPath()).exists());
        double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", clip.getPath()));
        // Allows 0.25 s either side of one second.
        assertEquals(1.0, seconds, 0.25);
        Bitmap cover = BitmapFactory.decodeFile(clip.getThumb());
        assertNotNull(cover);
        // The cover keeps the source's 160 px width.
        assertEquals(160, cover.getWidth());
        assertTrue(cut.isFinishing());
        // The frame strip under the seek bar, decoded through FFmpegEdit when the screen opened.
        assertTrue(new File(host.getFilesDir(), "image_decode_frame/0.jpeg").exists());

        // A 20-minute clip over the same width: the selection starts as the 3-minute window.
        seek.setDuration(1_200_000, 180_000);
        int end = seek.getVideoSeekEndTime();
        assertTrue(String.valueOf(end), end > 170_000 && end <= 180_000);
    }

    @Test
    public void recreatedWithoutItsConfigTheScreenCloses() throws Exception {
        // The config is static: it is gone when the system restarts the process under the screen.
        org.robolectric.util.ReflectionHelpers.setStaticField(VideoCutActivity.class, "videoConfig", null);
        VideoBean bean = new VideoBean();
        bean.setPath("/sdcard/a.mp4");
        bean.setDuration(3000);
        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class,
                new Intent().putExtra("video", bean)).create().get();
        assertTrue(cut.isFinishing());
    }
}
