/*
 * Trims a picked video to a chosen time range and returns the clip through the pick config's
 * callback. A static start method keeps the config in a static field and puts only the video bean
 * in the Intent, guarded by the static isBusy flag. onDestroy and VideoPickerActivity.onResume
 * reset that flag. initViews sets up the seek view, playback and a strip of placeholder
 * thumbnails, then decodes real frames on a background task and swaps them in on the main thread.
 * Tapping cut runs cutVideo off the main thread: it transcodes the range, takes a cover,
 * compresses large results when allowed, and reports success or a failure toast back on the main
 * thread.
 */
package com.zennonex.memento.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.OnClick;

import com.haibin.ffmpegedit.FFmpegEdit;
import com.haibin.ffmpegedit.OnFrameDecodeListener;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.widget.video.compress.VideoCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own VideoProgressListener for transcode progress and as the Runnable that
 * setProgress posts.
 */
public class VideoCutActivity extends BaseActivity implements View.OnClickListener,
        VideoProgressListener, Runnable {
    private TextView endTimeView;
    private TextView startTimeView;
    private TextView durationView;
    /**
     * Starts with one placeholder per slot from buildThumbnails; decodeFrames replaces entries by
     * index as frames arrive.
     */
    ImageListAdapter frameAdapter;
    /**
     * Latest compression percentage, read only when the posted run shows the importing message, so
     * the text shows whatever value is current at that moment.
     */
    private float progress;
    private VideoBean videoBean;
    /**
     * Held statically rather than in the Intent; initViews and initListeners finish the screen
     * when it is null.
     */
    private static VideoPickConfig videoConfig;
    static List<Image> images = new ArrayList<>();
    /**
     * Set by start and cleared in onDestroy and VideoPickerActivity.onResume; while it is true,
     * further start calls do nothing.
     */
    static boolean isBusy = false;
    /**
     * Cleared when the instance frame decoder fails, which also makes cutVideo skip compression.
     */
    private boolean useFFmpegCompress = true;

    /**
     * Returns without effect on a rapid repeat click, a null bean or config, or while another cut
     * screen is busy. Otherwise it marks the screen busy and launches it with request code 1.
     */
    public static void start(Fragment fragment, VideoPickConfig config, VideoBean bean) {
        if (ClickThrottle.isFastClick()) {
            return;
        }

        if (null == bean || null == config) {
            return;
        }

        if (isBusy) {
            return;
        } else {
            isBusy = true;
        }

        // Only the bean travels in the Intent, under the "video" key that initViews reads back, so
        // the config must go in the static field first.
        videoConfig = config;
        Intent intent = new Intent(fragment.getActivity(), VideoCutActivity.class);
        intent.putExtra("video", bean);
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * Same as the fragment variant, except it has no fast-click check.
     */
    public static void start(Activity activity, VideoPickConfig config, VideoBean bean) {
        if (null == bean || null == config) {
            return;
        }

        if (isBusy) {
            return;
        } else {
            isBusy = true;
        }

        videoConfig = config;
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", bean);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        // Without a config there are no limits or paths to work with, so the screen closes before
        // touching any views.
        if (null == videoConfig) {
            finish();
            return;
        }
        videoBean = (VideoBean) getIntent().getSerializableExtra("video");
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        durationView = (TextView) findViewById(R.id.tv_duration_time);
        // Both callbacks refresh the start, end and duration labels from the seek view. Playback
        // moves to the new start only for a change flagged seekVideo, or for state 3.
        mSeekView.setOnSeekChangeListener(new SeekView.OnSeekChangeListener() {
            @Override
            public void onSeekChanged(int seekTimeInMs, boolean seekVideo, int seekBar,
                    int whichThumb) {
                int seekStartTime = mSeekView.getVideoSeekStartTime();
                if (seekVideo) {
                    mVideoView.seekTo(seekStartTime);
                }
                long seekEndTime = mSeekView.getVideoSeekEndTime();
                startTimeView.setText(VideoUtils.formatDuration(seekStartTime));
                endTimeView.setText(VideoUtils.formatDuration(seekEndTime));
                durationView.setText(
                        VideoUtils.formatProgressTime(
                                mSeekView.getVideoSeekStartTimeSecond(),
                                mSeekView.getVideoSeekEndTimeSecond(), videoConfig.getMaxDurationMs()));
            }

            @Override
            public void onSeekStateChanged(int state) {
                if (3 == state) {
                    int seekStartTime = mSeekView.getVideoSeekStartTime();
                    mVideoView.seekTo(seekStartTime);

                    long startTime = mSeekView.getVideoSeekStartTime();
                    long endTime = mSeekView.getVideoSeekEndTime();
                    startTimeView.setText(VideoUtils.formatDuration(startTime));
                    endTimeView.setText(VideoUtils.formatDuration(endTime));
                    durationView.setText(VideoUtils.formatProgressTime(
                            mSeekView.getVideoSeekStartTimeSecond(),
                            mSeekView.getVideoSeekEndTimeSecond(), videoConfig.getMaxDurationMs()));
                }
            }
        });
        // The seek view needs both the full length and the maximum to size its selectable range.
        mSeekView.setDuration(videoBean.getDuration(), videoConfig.getMaxDurationMs());

        ImageRecyclerView recyclerView = (ImageRecyclerView) findViewById(R.id.recyclerView);
        frameAdapter = new ImageListAdapter(this, getRequestManager());
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(frameAdapter);

        mVideoView.setVideoPath(videoBean.getPath());
        mVideoView.pause();
        // On completion, playback rewinds to the range start rather than to the start of the file.
        mVideoView.setOnCompletionListener(this::onVideoCompletion);
        mVideoView.setOnClickListener(this::togglePlay);
        mVideoView.setOnPreparedListener(this::onVideoPrepared);
        // All placeholders show the bean's thumb until decodeFrames replaces them.
        frameAdapter.addAll(buildThumbnails(this, videoBean.getThumb()));
        // Frame decoding runs on the task executor, and its results come back through postToMain.
        TaskExecutor.getInstance().execute(this::decodeFrames);
        endTimeView.setText(VideoUtils.formatDuration(videoBean.getDuration()));
        // The initial duration label is capped. With a 15000 ms maximum, a 60000 ms video shows
        // 15000 ms formatted, while a 9000 ms video shows its own length.
        if (videoBean.getDuration() >= videoConfig.getMaxDurationMs()) {
            durationView.setText(VideoUtils.formatDuration(videoConfig.getMaxDurationMs()));
        } else {
            durationView.setText(VideoUtils.formatDuration(videoBean.getDuration()));
        }
    }

    /**
     * Once prepared, playback begins at the range start, not at zero.
     */
    final void onVideoPrepared(MediaPlayer mp) {
        int seekStartTime = mSeekView.getVideoSeekStartTime();
        mVideoView.seekTo(seekStartTime);
        mVideoView.start();
    }

    /**
     * Clicking the video toggles playback; the play icon is visible only while paused.
     */
    final void togglePlay(View v) {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mImagePlay.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            mImagePlay.setVisibility(View.GONE);
        }

    }

    final void onVideoCompletion(MediaPlayer mp) {
        int seekStartTime = mSeekView.getVideoSeekStartTime();
        mVideoView.seekTo(seekStartTime);
    }

    /**
     * Asks the instance decoder for frames of the whole video, written under the config's title
     * path, and passes the seek view's pixel width for the full duration. Each decoded frame is
     * posted to the main thread and replaces the placeholder at its index.
     */
    final void decodeFrames() {
        int result = FFmpegEdit.getInstance().decodeImageWithCall(videoBean.getPath(),
                videoConfig.getTitle(), videoBean.getDuration(),
                mSeekView.durationToPixels(videoBean.getDuration()),
                new OnFrameDecodeListener() {
                    @Override
                    public void onStart(int size) {
                    }

                    @Override
                    public void onDecode(String path, int index) {
                        TaskExecutor.getInstance().postToMain(() -> addFrame(path, index));
                    }

                    final void addFrame(String path, int index) {
                        Image frame = new Image();
                        frame.setPath(path);
                        // This runs on the main thread via postToMain, since RecyclerView adapters
                        // must be changed there.
                        frameAdapter.replaceItem(index, frame);
                    }

                    @Override
                    public void onFinishDecode() {
                    }
                });

        // Fall back to the static decoder when the instance decoder fails
        if (result == -1) {
            // This also turns off later compression in cutVideo.
            useFFmpegCompress = false;
            // The static entry point uses the same per-frame handling as the first attempt.
            FFmpegEdit.decodeFrame(videoBean.getPath(), videoConfig.getTitle(),
                    videoBean.getDuration(),
                    mSeekView.durationToPixels(videoBean.getDuration()),
                    new OnFrameDecodeListener() {
                        @Override
                        public void onStart(int size) {
                        }

                        @Override
                        public void onDecode(String path, int index) {
                            TaskExecutor.getInstance().postToMain(() -> addFrame(path, index));
                        }

                        final void addFrame(String path, int index) {
                            Image frame = new Image();
                            frame.setPath(path);
                            frameAdapter.replaceItem(index, frame);
                        }

                        @Override
                        public void onFinishDecode() {
                        }
                    });
        }
    }

    /**
     * Builds one image per 44 dp slot across the screen width less 22 dp on each side, all with
     * the same path. If dp2px gives 132 and 66 pixels on a 1080-pixel screen, (1080 - 132) / 132 =
     * 7 after integer division, so there are 7 placeholders. A count of zero or less adds nothing.
     */
    private static List<Image> buildThumbnails(Context context, String muxerPath) {
        int dimension = VideoUtils.dp2px(context, 44.0F);
        int videoWidth = (VideoUtils.getScreenWidth(context) - 2 * DeviceUtils.dp2px(context, 22.0F)) / dimension;
        List<Image> list = new ArrayList<>();
        for (int i = 0; i < videoWidth; i++) {
            Image image = new Image();
            image.setPath(muxerPath);
            list.add(image);
        }
        return list;
    }

    @Override
    protected void initListeners() {
        if (null == videoConfig) {
            finish();
        } else {
            // Empties the frame directory named by the config's title and recreates it, so old
            // decoded frames don't mix with this video's; mkdirs is skipped for an empty title.
            FileUtils.deletePath(videoConfig.getTitle());
            if (!TextUtils.isEmpty(videoConfig.getTitle())) {
                File file = new File(videoConfig.getTitle());
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }

    @Override
    @OnClick({R.id.iv_close, R.id.iv_play, R.id.iv_cut})
    public void onClick(View v) {
        // iv_play only starts playback and hides the icon; pausing happens by clicking the video
        // itself.
        switch (v.getId()) {
            case R.id.iv_cut:
                startCut();
                break;
            case R.id.iv_play:
                mVideoView.start();
                mImagePlay.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Filled by VideoCutActivity$$ViewBinder and set back to null by its unbind.
     */
    @Bind(R.id.videoView)
    VideoView mVideoView;
    @Bind(R.id.seekView)
    SeekView mSeekView;
    @Bind(R.id.iv_play)
    ImageView mImagePlay;

    /**
     * The output name is the tip-text directory, given a trailing slash if it lacks one, plus the
     * millisecond clock and whatever getVideoSuffix returns for the source path. The cut itself
     * then runs on the task executor.
     */
    private void startCut() {
        showLoadingById(R.string.cutting_video, false);
        String tipText = videoConfig.getTipText();
        final String outputPath = String.format("%s%s", tipText.endsWith("/") ? tipText : tipText + "/",
                System.currentTimeMillis() + VideoUtils.getVideoSuffix(videoBean.getPath()));
        TaskExecutor.getInstance().execute(() -> cutVideo(outputPath, tipText));
    }

    /**
     * Runs off the main thread. Each failure is reported through a main-thread post. A
     * transcode exception stops the cut before the file checks below.
     */
    final void cutVideo(final String outputPath, final String tipText) {
        try {
            VideoTranscoder.compress(this, videoBean.getPath(), outputPath,
                    mSeekView.getVideoSeekStartTime(), mSeekView.getVideoSeekEndTime(), this);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.post(this::onCutFailed);
            return;
        }
        // Cover extraction happens before the existence check, so it is attempted even when the
        // transcode left no file.
        String videoCover = FFmpegEdit.decodeVideoCover(outputPath, videoConfig.getTipText() +
                System.currentTimeMillis() + ".jpg");
        File file = new File(outputPath);
        // A missing output without an exception is reported through onSaveFailed.
        if (!file.exists()) {
            DeviceUtils.post(this::onSaveFailed);
        } else {
            // The size decides compression below: a 7,000,000-byte cut exceeds 6,291,456 bytes and
            // is compressed, while a 5,000,000-byte cut is returned as is.
            long fileSize = file.length();
            String pathString = tipText;
            if (!pathString.endsWith("/")) {
                pathString += "/";
            }
            // The compressed output gets its own "compress"-prefixed name in the same directory,
            // so it never replaces the cut file.
            String compressPath = String.format("%s%s", pathString,
                    "compress" + System.currentTimeMillis() +
                            VideoUtils.getVideoSuffix(videoBean.getPath()));

            // Cuts larger than 6 MiB are compressed
            if (fileSize > 6 * 1024 * 1024 && useFFmpegCompress) {
                VideoCompressor.getInstance()
                        .compress(outputPath, compressPath, 3, this::setProgress);
                // Compression is judged by whether its output file exists. If it does not, the
                // failure toast is shown and no result is delivered.
                if (!FileUtils.fileExists(compressPath)) {
                    DeviceUtils.post(this::onCompressFailed);
                    return;
                }
            }
            // The same test picks which file to return, so the compressed path is used only when
            // compression ran and produced a file.
            String path = (fileSize > 6 * 1024 * 1024 && useFFmpegCompress) ? compressPath : outputPath;
            TaskExecutor.getInstance().postToMain(() -> onCutSuccess(path, videoCover));
        }
    }

    final void onCompressFailed() {
        dismissLoading();
        ToastUtils.showShort(this, R.string.cutting_video_failure);
    }

    final void onCutFailed() {
        dismissLoading();
        ToastUtils.showShort(this, R.string.cutting_video_failure);
    }

    /**
     * Called from the compressor. The value is stored, and the Activity itself is posted as the
     * Runnable, whose run posts again to show the message.
     */
    final void setProgress(float perce) {
        progress = perce;
        DeviceUtils.post((Runnable) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen puts playback back at the range start.
        mVideoView.seekTo(mSeekView.getVideoSeekStartTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onAppBackground() {
        EventBus.getDefault().post(new Event(18));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EventBus.getDefault().post(new Event(404));
    }

    final void onSaveFailed() {
        dismissLoading();
        ToastUtils.showShort(this, R.string.cutting_video_failure);
    }

    /**
     * The callback receives a one-element list holding the clip path and cover before the loading
     * is dismissed and the screen closes with RESULT_OK.
     */
    final void onCutSuccess(String outputPath, String videoCover) {
        Video video = new Video();
        video.setPath(outputPath);
        video.setThumb(videoCover);
        List<Video> list = new ArrayList<>();
        list.add(video);
        videoConfig.getCallback().onResult(list);
        dismissLoading();
        setResult(RESULT_OK);
        dismissLoading();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears static state and stops background work: TaskExecutor is disabled, the decoder is
        // told to exit, pending callbacks are dropped and isBusy is reset so start works again.
        super.onDestroy();
        images.clear();
        TaskExecutor.enabled = false;
        FFmpegEdit.exit();
        TaskExecutor.getInstance().clearCallback();
        isBusy = false;
    }

    final void showImportingProgress() {
        // The percentage is truncated to an int, so 45.7 shows as 45.
        showLoading("正在导入生成视频(" + (int) this.progress + "%)");
    }

    @Override
    public void run() {
        DeviceUtils.post(this::showImportingProgress);
    }

    @Override
    public void onProgress(float progress) {
        // Transcode progress is scaled by 100 before display, so a reported 0.457 becomes 45.7 and
        // is shown as 45.
        DeviceUtils.post(() -> showCutProgress(100 * progress));
    }

    final void showCutProgress(float progress) {
        showLoading("正在裁剪视频(" + (int) progress + "%)");
    }
}
