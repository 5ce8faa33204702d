/*
 * Stand-in for FFmpeg's own libraries that com.haibin.ffmpegedit.FFmpegEdit loads before its JNI
 * library: libavutil, libfdk-aac, libavcodec, libavformat, libswscale, libswresample and
 * libavfilter. The build makes each of them from this one file; they hold no code, because the
 * stand-in libffmpegedit (ffmpegedit.c) hands the work on to Debian's ffmpeg command, which brings
 * these libraries itself.
 */
