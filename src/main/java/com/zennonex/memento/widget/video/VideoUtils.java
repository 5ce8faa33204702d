package com.zennonex.memento.widget.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 工具类
 */

final class VideoUtils {

    /**
     * 获取屏幕宽度
     */
    static int getScreenWidth(Context context){
        // Returns the default display's width in pixels as WindowManager reports it.
        final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert manager != null;
        return manager.getDefaultDisplay().getWidth();
    }

    /**
     * dp2px
     * @param context 上下文
     * @param dipValue dp
     * @return int
     * */
    static int dp2px(Context context, float dipValue) {
        // Multiplies by the display density and adds 0.5 before the int cast, which rounds
        // positive values to the nearest pixel. For example, 5 dp at density 1.5 gives 7.5 + 0.5 =
        // 8.0, so 8 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 关闭流
     */
    private static void closeQuietly(Closeable... closeables) {
        // Closes each non-null stream in order and only logs failures, so a failing close still
        // lets the next stream be closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件后缀名
     */
    static String getVideoSuffix(String path) {
        String suffix;
        // Returns the text from the last dot to the end, dot included, so "clip.final.mov" gives
        // ".mov". A null or empty path, or one without a dot, falls back to ".mp4".
        if (TextUtils.isEmpty(path)) {
            suffix = ".mp4";
        } else if (!path.contains(".")) {
            suffix = ".mp4";
        } else {
            suffix = path.substring(path.lastIndexOf("."));
        }
        return suffix;
    }

    /**
     * 复制文件
     *
     * @param sourceFile 源文件
     * @param destFile   目标文件
     * @return 复制是否成功
     */
    static boolean copyFile(File sourceFile, File destFile) {
        boolean result = false;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        File parentFile = destFile.getParentFile();
        // The parent directory is created if it is missing. If that fails, no stream is opened and
        // the method returns false.
        if (parentFile.exists() || parentFile.mkdirs()) {
            try {
                inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
                // Copies in 4 KB chunks, writing only as many bytes as each read returned, until
                // read signals end of stream with -1.
                byte[] buffer = new byte[1024 * 4];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                // Success is set only after the flush, so an IOException while opening, reading,
                // writing or flushing leaves the result false. The finally block closes both
                // streams in every case.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                VideoUtils.closeQuietly(inputStream, outputStream);
            }
        }
        return result;
    }

    /**
     * 进度时间转换
     *
     * @param start    开始时间
     * @param end      结束时间
     * @param duration 视频时长
     */
    static String formatProgressTime(int start, int end, int duration) {
        String timeString;
        // The span end minus start is capped at the duration divided by 1000, so the span is
        // measured against whole seconds. For example, start 5, end 80 and duration 60000 cap 75
        // at 60, which gives "01:00".
        int minus = end - start;
        if (minus >= duration / 1000) {
            minus = duration / 1000;
        }
        if (minus == 0) {
            timeString = "00:00";
        } else if (minus < 60) {
            timeString = String.format("00:%s", padTwoDigits(minus));
        } else {
            int minutes = minus / 60;
            int seconds = minus % 60;
            if (minus < 3600) {
                timeString = String.format("%s:%s", padTwoDigits(minutes), padTwoDigits(seconds));
            } else {
                int hours = minus / 3600;
                minutes = (minus - hours * 3600) / 60;
                seconds = minus - hours * 3600 - minutes * 60;
                timeString = String.format("%s:%s:%s", padTwoDigits(hours), padTwoDigits(minutes), padTwoDigits(seconds));
            }
        }
        return timeString;
    }

    /**
     * 时长转时间
     *
     * @param duration 总时长
     * @return 时间字符串
     */
    static String formatDuration(long duration) {
        String timeString;
        if (duration == 0) {
            timeString = "00:00";
        } else {
            // Milliseconds are cut to whole seconds by integer division, so 59999 shows "00:59".
            // For 3723000 the result is 3723 seconds: 1 hour, (3723 - 3600) / 60 = 2 minutes and 3
            // seconds, so "01:02:03".
            int minus = Math.round(duration) / 1000;
            if (minus < 60) {
                timeString = String.format("00:%s", padTwoDigits(minus));
            } else {
                int minutes = minus / 60;
                int seconds = minus % 60;
                if (minus < 3600) {
                    timeString = String.format("%s:%s", padTwoDigits(minutes), padTwoDigits(seconds));
                } else {
                    int hours = minus / 3600;
                    minutes = (minus - hours * 3600) / 60;
                    seconds = minus - hours * 3600 - minutes * 60;
                    timeString = String.format("%s:%s:%s", padTwoDigits(hours), padTwoDigits(minutes), padTwoDigits(seconds));
                }
            }
        }
        return timeString;
    }

    /**
     * 补0
     */
    private static String padTwoDigits(int num) {
        // Prefixes a zero below 10, so 7 becomes "07" while 12 stays "12".
        return num < 10 ? String.format("0%s", num) : String.valueOf(num);
    }

    /**
     * Video对象转VideoBean对象
     */
    public static VideoBean toVideoBean(Video video) {
        // Copies six fields into a new bean; the cached thumbnail bitmap is not carried over.
        VideoBean videoBean = new VideoBean();
        videoBean.setId(video.getId());
        videoBean.setPath(video.getPath());
        videoBean.setName(video.getName());
        videoBean.setDuration(video.getDuration());
        videoBean.setLength(video.getLength());
        videoBean.setThumb(video.getThumb());
        return videoBean;
    }
}
