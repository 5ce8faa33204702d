/*
 * Trims and re-encodes one video with the VideoProcessor library, writing the section between the
 * start and end times in milliseconds to the output path. Failures from process reach the caller
 * as the declared Exception.
 */
package com.zennonex.memento.widget.video;

import android.content.Context;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;

public final class VideoTranscoder {

    public static void compress(Context context, String inputFile, String outputFile, int startTimeMs,
                                    int endTimeMs, VideoProgressListener listener) throws Exception {
        // Progress reports go to the given listener; times are passed through unchecked, so start
        // and end must already fit the input video.
        VideoProcessor.processor(context) // 传入上下文
                    .input(inputFile) // 传入待压缩视频所在的路径
                    .output(outputFile) // 传入压缩完成的视频输出路径
                    .startTimeMs(startTimeMs) // 传入剪切的开始时间
                    .endTimeMs(endTimeMs) // 传入剪切的结束时间
                    .progressListener(listener) // 传入视频压缩的监听器
                    .process(); // 启动视频压缩
    }


}
