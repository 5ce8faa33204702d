package com.zennonex.memento.widget.video;

import android.content.Context;

import com.hw.videoprocessor.VideoProcessor;

/**
 * Thin wrapper over VideoProcessor; results are reported through the listener, and builder
 * failures propagate as Exception.
 */
public final class VideoTranscoder {

    public static void compress(Context context, String inputFile, String outputFile, int width,
                                    int height, com.hw.videoprocessor.IL1Iii.u4e28il listener) throws Exception {
        VideoProcessor.IL1Iii(context) // 传入上下文
                    .IL1Iii(inputFile) // 传入待压缩视频所在的路径
                    .ILil(outputFile) // 传入压缩完成的视频输出路径
                    .IL1Iii(width) // 传入压缩后视频的宽度
                    .ILil(height) // 传入压缩后视频的高度
                    .IL1Iii(listener) // 传入视频压缩的监听器
                    .IL1Iii(); // 启动视频压缩
    }


}
