/*
 * Wraps a native FFmpeg library loaded when the class initialises, passing ffmpeg-style argument
 * arrays to exeCmd for cutting and compressing, and offers two ways to extract frames. The native
 * path stores the listener in a field that native code reaches through decodeToImageCall. The
 * MediaMetadataRetriever path in decodeFrame splits frames into batches of three that run on
 * FrameExecutor threads. Those workers share the static IS_STOP, maxCount and sDecodedCount, so
 * decodeFrame resets them before submitting any task. exit sets IS_STOP, which workers check
 * before each frame, and isEnable reports whether every library loaded.
 */
package com.haibin.ffmpegedit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public final class FFmpegEdit {
    private static FFmpegEdit mInstance;

    /**
     * Becomes true only if all eight libraries load; any Throwable, including
     * UnsatisfiedLinkError, leaves it false instead of failing class initialisation.
     */
    private static boolean IS_ENABLE = false;

    static {
        //动态库的加载
        try {
            System.loadLibrary("avutil");
            System.loadLibrary("fdk-aac");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("swscale");
            System.loadLibrary("swresample");
            System.loadLibrary("avfilter");
            System.loadLibrary("ffmpegedit");
            IS_ENABLE = true;
        } catch (Throwable e) {
            e.printStackTrace();
            IS_ENABLE = false;
        }
    }

    private OnFrameDecodeListener mOnFrameDecodeListener;

    public static FFmpegEdit getInstance() {
        if (mInstance == null) {
            mInstance = new FFmpegEdit();
        }
        return mInstance;
    }

    public static boolean isEnable() {
        return IS_ENABLE;
    }

    public void exe(String[] cmd) {
        exeCmd(cmd);
    }

    /**
     * Times arrive in milliseconds and are passed as seconds: start 1500 and duration 3000 give
     * "-ss 1.5 -t 3.0". Both streams are copied without re-encoding, and a negative start is made
     * positive.
     */
    public void cut(String source, String target, int start, int duration) {
        exeCmd(new String[]{
                "ffmpeg", "-i", source,
                "-ss", String.valueOf(Math.abs(start / 1000.0f)),
                "-t", String.valueOf(duration / 1000.0f),
                "-acodec", "copy", "-vcodec", "copy",
                target});
    }


    /**
     * c方法回调
     */
    void decodeToImageCall(String path, int time) {
        // Called from native code for each image written; without a listener the path is dropped.
        if (mOnFrameDecodeListener != null) {
            mOnFrameDecodeListener.onDecode(path, time);
        }
    }

    /**
     * The listener is stored even when null, but native extraction only runs with a listener;
     * IS_STOP is cleared first so an earlier exit does not end this run.
     */
    public void decodeToImageWithCall(String filePath, String targetPath, final int floor, final int secondPerImage, OnFrameDecodeListener listener) {
        this.mOnFrameDecodeListener = listener;
        if (listener != null) {
            IS_STOP = false;
            decodeToImageWithCall(filePath, targetPath, floor, secondPerImage);
        }
    }

    /**
     * @param path           源路径
     * @param des            存放图片的目录路径
     * @param duration       视频播放时长
     * @param secondPerImage 多少秒截取一帧(单位：MS)
     * @param listener       截图监听，能在此监听中拿到截图的绝对路径
     * @return 监听为空时返回 -1，否则返回原生方法的结果
     */
    public int decodeImageWithCall(String path, String des, long duration, int secondPerImage, OnFrameDecodeListener listener) {
        mOnFrameDecodeListener = listener;
        if (listener == null) return -1;
        // The count truncates: duration 10000 and secondPerImage 2000 give 5 images, reported
        // through onStart before the native call. The native call starts at offset 0 and receives
        // the interval multiplied by 1000 (2000000). A secondPerImage of 0 throws
        // ArithmeticException.
        int count = (int) (duration / secondPerImage);
        IS_STOP = false;
        listener.onStart(count);
        return decodeImageWithCall(path, des, 0, count, secondPerImage * 1000);
    }


    /**
     * 提取视频指定时间内的画面
     */
    native int decodeToImageWithCall(String filePath, String targetPath, int floor, int secondPerImage);

    native int decodeImageWithCall(String path, String des, int offset, int count, int secondPerImage);

    // 原生方法：将视频画面解码为图片
    static native int decodeToImage(String filePath, String targetPath, int start, int duration);

    /**
     * Only sets the flag; workers see it at their next frame check and return.
     */
    public static void exit() {
        IS_STOP = true;
    }

    /**
     * 多线程压缩视频
     */
    public int compressVideoThread32(String inputPath, String outputPath) {
        // -y overwrites outputPath; video targets about 1500k, capped at 2000k, and exeCmd's
        // result is returned.
        String[] cmd = {"ffmpeg", "-threads", "32", "-y", "-i",
                inputPath,
                "-b:v", "1500k", "-bufsize", "3000k", "-maxrate", "2000k",
                "-preset", "superfast",
                outputPath};
        return exeCmd(cmd);
    }

    public String compressVideoThread64(String inputPath, String dirPath, String fileName) {
        // Plain concatenation, so dirPath needs its trailing separator; the path is returned
        // whatever exeCmd returns.
        String outputPath = dirPath + fileName;
        String[] cmd = {"ffmpeg", "-threads", "64", "-i",
                inputPath,
                "-c:v", "libx264", "-x264opts", "bitrate=2000:vbv-maxrate=2500", "-crf", "20", // 实际转码命令
                "-preset", "superfast", // 快速编码
                "-vbr", "4",
                outputPath};
        exeCmd(cmd);
        return outputPath;
    }

    /**
     * Cleared at the start of each extraction and set by exit.
     */
    static boolean IS_STOP = false;
    private static final int BATCH_SIZE = 3;
    /**
     * Total frames expected in the current decodeFrame run; workers stop at this index and finish
     * when the counter reaches it.
     */
    private static int maxCount = 0; // 最大的获取数量
    /**
     * Counts saved frames across all worker threads atomically, so only the thread that brings it
     * to maxCount calls onFinishDecode.
     */
    private static final AtomicInteger sDecodedCount = new AtomicInteger();

    /**
     * 抽帧
     */
    public static void decodeFrame(String videoPath, String outputDir, long duration, int intervalSec, OnFrameDecodeListener listener) {
        if (listener != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Example: duration 10 and intervalSec 2 give 5 images and 2 batches. The first task
            // gets time 0 and index 0, and the second gets time 6 and index 3. The second task
            // stops after index 4 because index 5 reaches maxCount.
            int imageSize = (int) (duration / intervalSec);  // 总共有多少张图
            int batchCount = imageSize / BATCH_SIZE;   // 3 张一个批次
            if (imageSize % BATCH_SIZE != 0) {
                batchCount += 1;
            }
            // Reset before any task is submitted, since the tasks read these statics as they run.
            maxCount = imageSize;
            sDecodedCount.set(0);
            IS_STOP = false;
            // One retriever, opened once, serves every batch.
            retriever.setDataSource(videoPath);
            for (int i = 0, index = 0, time = 0; i < batchCount; i++, time += (intervalSec * BATCH_SIZE)) { // 按批次提交
                // FrameTask copies time and index at submission, because the loop variables change
                // afterwards and the anonymous class cannot capture them. The end time passed is
                // the start plus one batch of intervals.
                FrameExecutor.getInstance().execute(new FrameExecutor.FrameTask((long) time, index) {
                    @Override
                    void decode(int index, long time) {
                        decodeFrame(videoPath, outputDir, index, time, time + intervalSec * BATCH_SIZE, intervalSec, retriever, listener);
                    }
                });
                if (i == batchCount - 1) {
                    // 最后一次取全数
                    index = imageSize;
                } else {
                    // 批次数 * 3 个任务
                    index += BATCH_SIZE;
                }
            }
        }
    }

    /**
     * 截取视频封面图片
     */
    public static String decodeVideoCover(String path, String targetPath) {
        String videoCoverUrl = "";
        if (!new File(path).exists() || new File(path).length() == 0) {
            return videoCoverUrl;
        }
        // The frame is taken at 10 microseconds with OPTION_NEXT_SYNC, meaning the first sync
        // frame from there on. The retriever is released in finally even when setDataSource or
        // getFrameAtTime throws, and an empty string is returned on failure.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            //设置要获取缩略图的时间
            Bitmap bitmap = mmr.getFrameAtTime(10, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            //取得了Bitmap后就可以对图片进行处理。如保存到SD卡上：
            Util.saveImage(bitmap, targetPath);
            videoCoverUrl = targetPath;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return videoCoverUrl;
    }

    /**
     * 只抽取其中某些帧
     *
     * @param videoPath    视频地址
     * @param outputDir    输出地址
     * @param index        抽帧位置
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param intervalSec  间隔时间
     * @param retriever    MMr
     * @param listener     回调接口
     */
    private static void decodeFrame(String videoPath, String outputDir, int index, long startTime, long endTime, int intervalSec, MediaMetadataRetriever retriever, OnFrameDecodeListener listener) {
        // getFrameAtTime takes microseconds, so startTime is multiplied by 1000 and each step adds
        // intervalSec * 1000: startTime 6 and intervalSec 2 give 6000, 8000, 10000.
        long curTime = startTime * 1000;
        try {
            for (int i = 0; i < BATCH_SIZE; i++, index++, curTime += intervalSec * 1000) {
                // Checked before each frame, so exit or reaching the last index ends a partial
                // batch here.
                if (IS_STOP || index >= maxCount) {
                    return;
                }
                // The name is the current millisecond clock plus startTime, appended directly to
                // outputDir, so outputDir must end with a separator.
                String path = String.format("%s%s", outputDir, System.currentTimeMillis() + startTime + ".jpeg");
                Bitmap bitmap = retriever.getFrameAtTime(curTime, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                //取得了Bitmap后就可以对图片进行处理。如保存到SD卡上：
                Util.saveImage(bitmap, path);
                if (curTime >= (1000 * endTime)) {
                    // 时长溢出限制，转以最后一帧
                    curTime = (int) endTime * 1000 - 1;
                }
                // index here is the overall frame number, not the position within the batch.
                listener.onDecode(path, index);
                // Called once, when the last of all maxCount frames has been decoded.
                if (sDecodedCount.incrementAndGet() == maxCount) {
                    listener.onFinishDecode();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the listener, ends only this batch; other tasks
            // keep running.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Runs an ffmpeg-style argument array in native code; cut, exe and both compress methods go
     * through it.
     */
    public static native int exeCmd(String[] cmd);
}
