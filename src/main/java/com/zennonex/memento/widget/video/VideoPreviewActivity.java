package com.zennonex.memento.widget.video;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.haibin.ffmpegedit.FFmpegEdit;
import com.haibin.ffmpegedit.OnFrameDecodeListener;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewActivity extends BaseActivity {
    private VideoBean video;
    /**
     * Static and cleared in onDestroy. initViews closes the screen when it is not set, as after
     * the process was restarted.
     */
    private static VideoPickConfig pickConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.vc_activity_video_preview;
    }

    @Override
    protected void initViews() {
        if (null == pickConfig) {
            finish();
            return;
        }
        video = (VideoBean) getIntent().getSerializableExtra("video");
        findViewById(R.id.iv_back).setOnClickListener(PreviewClickListener.create(this));
        ImageView preImage = findViewById(R.id.iv_preview);
        // The decoded image path becomes both the preview and the video's thumbnail.
        FFmpegEdit.getInstance().decodeToImageWithCall(video.getPath(), pickConfig.getTitle(), 0, 1, new OnFrameDecodeListener() {
            @Override
            public void onStart(int total) {

            }

            @Override
            public void onDecode(String result, int index) {
                Glide.with(getApplicationContext()).load(result).into(preImage);
                video.setThumb(result);
            }

            @Override
            public void onFinishDecode() {

            }
        });

        findViewById(R.id.tv_edit).setOnClickListener(PreviewClickListener2.create(this));

        TextView completeText = findViewById(R.id.tv_complete);
        // A video longer than getMaxDurationMs gets only the edit option. Otherwise the complete
        // button imports it directly.
        if(video.getDuration() > pickConfig.getMaxDurationMs()) {
            completeText.setVisibility(View.GONE);
        }
        else {
            TextView durationTipText = findViewById(R.id.tv_duration_tip);
            durationTipText.setText(String.format("视频编辑最大仅支持%s分钟视频", pickConfig.getMaxDurationMs() / 1000 / 60));
            completeText.setOnClickListener(PreviewClickListener3.create(this));
        }
    }

    @Override
    protected void initListeners() {

    }

    final void onBackClick(View view) {
        finish();
    }

    final void onEditClick(View view) {
        VideoCutActivity.start(this, pickConfig, video);
    }

    final void onDownloadClick(View view) {
        setTransparentStatusBar();
    }

    private void setTransparentStatusBar() {
        showLoading("正在导入视频...");
        // The name is the current milliseconds plus the source suffix, so repeated imports do not
        // overwrite each other.
        String videoPath = String.format("%s/%s", pickConfig.getTipText(), System.currentTimeMillis() + VideoUtils.getVideoSuffix(video.getPath()));
        TaskExecutor.getInstance().execute(PreviewPathTask.create(this, videoPath));
    }

    /**
     * Runs off the main thread through TaskExecutor. The callback and finish are posted back to
     * the main thread; a failed copy posts a null path.
     */
    final void copyVideo(String videoPath) {
        boolean copied = VideoUtils.copyFile(new File(video.getPath()), new File(videoPath));
        TaskExecutor.getInstance().postToMain(PreviewRunnable.create(this, copied ? videoPath : null));
    }

    /**
     * The callback receives a single Video with only its path set. RESULT_OK also lets the picker
     * close. With a null path the import failed and the screen stays.
     */
    final void returnImportedVideo(String videoPath) {
        if (videoPath == null) {
            dismissLoading();
            ToastUtils.showShort(this, "视频导入失败");
            return;
        }
        Video video = new Video();
        video.setPath(videoPath);
        List<Video> selected = new ArrayList<>();
        selected.add(video);
        pickConfig.getCallback().onResult(selected);
        dismissLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the cutter closes this screen too and passes RESULT_OK back to the
        // picker.
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pickConfig = null;
    }
}
