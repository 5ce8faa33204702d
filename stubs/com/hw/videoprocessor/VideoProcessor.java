package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the VideoProcessor library (yellowcath, not on Maven Central): processor(context),
 * then input, output, startTimeMs and endTimeMs (its one caller, VideoCutActivity, passes the seek
 * bar's start and end in ms), progressListener and process(). The library's codec engine is not
 * in this build, so process() hands the cut on to Debian's ffmpeg command (re-encoded, as the
 * library does), reports the fraction done from ffmpeg's -progress output and throws when ffmpeg
 * fails.
 */
public final class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor();
    }

    public static final class Processor {
        private String input;
        private String output;
        private int startTimeMs = -1;
        private int endTimeMs = -1;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws Exception {
            List<String> cmd = new ArrayList<>();
            cmd.add("ffmpeg");
            cmd.add("-y");
            cmd.add("-nostdin");
            if (startTimeMs > 0) {
                cmd.add("-ss");
                cmd.add(String.format(Locale.US, "%.3f", startTimeMs / 1000.0));
            }
            cmd.add("-i");
            cmd.add(input);
            if (endTimeMs > 0) {
                cmd.add("-t");
                cmd.add(String.format(Locale.US, "%.3f", (endTimeMs - Math.max(startTimeMs, 0)) / 1000.0));
            }
            cmd.add("-progress");
            cmd.add("pipe:1");
            cmd.add(output);
            // This needs an ffmpeg binary on the PATH and runs it as a child process, where the
            // library cuts with MediaCodec and MediaMuxer inside the app. Because stderr is
            // discarded, a failure shows only as the exit code in the thrown exception.
            Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            long spanUs = (endTimeMs - Math.max(startTimeMs, 0)) * 1000L;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (listener != null && spanUs > 0 && line.startsWith("out_time_us=")
                            && !line.endsWith("N/A")) {
                        long doneUs = Long.parseLong(line.substring("out_time_us=".length()));
                        listener.onProgress(Math.min(1f, Math.max(0f, (float) doneUs / spanUs)));
                    }
                }
            }
            int code = process.waitFor();
            if (code != 0) {
                throw new Exception("ffmpeg exited with " + code + "; " + input + " was not processed");
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}
