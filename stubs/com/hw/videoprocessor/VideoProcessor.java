package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.IL1Iii.u4e28il;

/**
 * Stand-in for the VideoProcessor library (yellowcath, not on Maven Central), with the obfuscated
 * names VideoTranscoder calls: IL1Iii(Context) = processor(context), then IL1Iii(String) = input,
 * ILil(String) = output, IL1Iii(int) = outWidth, ILil(int) = outHeight, IL1Iii(u4e28il) =
 * progressListener, IL1Iii() = process(). Plain: processing a video needs the library's codec
 * engine, which is not in this build, so process() fails with an exception and writes no output.
 */
public final class VideoProcessor {

    public static Processor IL1Iii(Context context) {
        return new Processor();
    }

    public static final class Processor {
        private String input;

        public Processor IL1Iii(String input) {
            this.input = input;
            return this;
        }

        public Processor ILil(String output) {
            return this;
        }

        public Processor IL1Iii(int outWidth) {
            return this;
        }

        public Processor ILil(int outHeight) {
            return this;
        }

        public Processor IL1Iii(u4e28il listener) {
            return this;
        }

        public void IL1Iii() throws Exception {
            throw new Exception("VideoProcessor engine is not in this build; " + input + " was not processed");
        }
    }
}
