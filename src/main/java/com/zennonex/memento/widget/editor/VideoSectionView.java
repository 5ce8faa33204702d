/*
 * Shows one video paragraph inside an EditorLinearLayout as a cover image with a play button.
 * setCoverPath loads the cover with Glide and sets its height to two-thirds of this view's width,
 * stored as coverHeight, which the select and collapse animations move to and from a fixed 98dp.
 * setVideoPath only records the path; the play button opens VideoPlayActivity with it, falling
 * back to a cached copy when the local file is gone. The edit buttons go to the layout as in the
 * image section, and getSection reports the cover and video file names.
 */
package com.zennonex.memento.widget.editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.widget.editor.section.SectionView;
import com.zennonex.memento.widget.video.VideoPlayActivity;

//视频选项布局
public class VideoSectionView extends SectionView implements View.OnClickListener {

    private ImageView coverView;

    private EditorLinearLayout editorLayout;

    private ImageView editUpView;
    private ImageView editDownView;
    private ImageView deleteView;
    private ImageView sortView;

    private int lastHeight = 0;
    /**
     * Cover height in pixels from the last cover load, 0 until one finishes; onSelected animates
     * from it and onCollapsed animates back to it.
     */
    private int coverHeight = 0;

    /**
     * Both paths must be set before getSection, which keeps the part of each after the last slash.
     */
    String coverPath;
    String videoPath;

    public VideoSectionView(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_video_panel, this, true);
        coverView = findViewById(R.id.iv_video_cover);
        editUpView = findViewById(R.id.iv_edit_up);
        editDownView = findViewById(R.id.iv_edit_down);
        deleteView = findViewById(R.id.iv_image_delete);
        sortView = findViewById(R.id.iv_image_sort);
        // The play button has no field of its own; its clicks reach onClick, which opens the
        // player.
        findViewById(R.id.iv_play).setOnClickListener(this);
        setBackgroundResource(R.mipmap.bg_shadow);
        //设置padding
        setPadding(DeviceUtils.dp2px(context,12), DeviceUtils.dp2px(context,8),
                DeviceUtils.dp2px(context,12), DeviceUtils.dp2px(context,2));

        editUpView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        editDownView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onDeselected() {
        super.onDeselected();
        //如果取消选择
        sortView.setOnClickListener(null);
        sortView.setClickable(false);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Grows the cover from coverHeight to a fixed 98dp over 150 ms.
        ValueAnimator animator = ValueAnimator.ofInt(coverHeight, DeviceUtils.dp2px(getContext(), 98));
        animator.addUpdateListener(VideoAnimatorListener.create(this));
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Writes the animator's current int into the cover's layout height; the casts require an ofInt
     * animator and a FrameLayout parent for the cover.
     */
    final void applyAnimatedHeight(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        ((FrameLayout.LayoutParams)coverView.getLayoutParams()).height = value;
        coverView.requestLayout();
    }

    @Override
    public void onEnabled() {
        super.onEnabled();
        sortView.setOnClickListener(this);
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        // Reverse of onSelected over 200 ms, ending at coverHeight.
        ValueAnimator animator = ValueAnimator.ofInt(DeviceUtils.dp2px(getContext(), 98), coverHeight);
        animator.addUpdateListener(VideoAnimationListener.create(this));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Same update as applyAnimatedHeight, used while the cover shrinks.
     */
    final void applyShrinkHeight(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        ((FrameLayout.LayoutParams)coverView.getLayoutParams()).height = value;
        coverView.requestLayout();
    }

    @Override
    public void hideEditControls() {
        // Hides the up, delete and down buttons but leaves the sort button visible; does nothing
        // if any of the three is null.
        if (editUpView != null && deleteView != null && editDownView != null) {
            editUpView.setVisibility(GONE);
            deleteView.setVisibility(GONE);
            editDownView.setVisibility(GONE);
        }
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        RequestOptions options = new RequestOptions()
                .fitCenter();
        // This request uses Glide.with(getContext()) and Glide's default disk caching. Its path
        // comes from getDisplayPath, so the cover may be loaded from the cached copy.
        Glide.with(getContext()).asBitmap()
                .load(getDisplayPath())
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The height is derived from this view's own width, not from the bitmap,
                        // so every cover is shown in a 3:2 frame: a 900 px wide view gives 600 px.
                        // Before the first layout the width is 0, so the height becomes 0.
                        coverHeight = getRatioHeight();

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
                        params.height = coverHeight;
                        coverView.setLayoutParams(params);
                        // Returning false lets Glide still put the bitmap into coverView.
                        return false;
                    }
                })
                .into(coverView);
    }

    private int getRatioHeight() {
        // The cast truncates toward zero, so a width of 1000 gives 666.
        float ratioHeight = getWidth() / 1.5f;
        return (int) ratioHeight;
    }

    public void setVideoPath(String filePath) {
        // Only stores the path; nothing is loaded until the play button is tapped.
        this.videoPath = filePath;
    }

    @Override
    public Section getSection() {
        VideoSection videoSection = new VideoSection();
        // Both file-name helpers call substring on their field, so coverPath and videoPath must
        // both be non-null here.
        videoSection.setCoverName(getCoverName());
        videoSection.setFileName(getVideoFileName());
        return videoSection;
    }

    /**
     * 根据视频路径获取视频文件名
     */
    private String getVideoFileName(){
        // dir/clip.mp4 gives clip.mp4; a path with no slash is returned whole.
        return videoPath.substring(videoPath.lastIndexOf("/")+1);
    }

    /**
     * 根据封面路径获取封面文件名
     */
    private String getCoverName(){
        return coverPath.substring(coverPath.lastIndexOf("/")+1);
    }

    @Override
    public void onClick(View view) {
        if (editorLayout != null) {
            // Unlike the image section, this does not hide the edit buttons of the previously
            // current section.
            editorLayout.currentSectionView = VideoSectionView.this;
            switch (view.getId()) {
                case R.id.iv_play://跳转到视频播放页
                    // getVideoPlayPath returns an empty string when no video path is set.
                    VideoPlayActivity.start(getContext(), getVideoPlayPath());
                    break;
                case R.id.iv_edit_up:
                    editorLayout.registerSectionView(VideoSectionView.this);
                    break;
                case R.id.iv_image_delete:
                    //移除段落
                    editorLayout.removeSectionView(VideoSectionView.this);
                    break;
                case R.id.iv_edit_down:
                    editorLayout.unregisterSectionView(VideoSectionView.this);
                    break;
                case R.id.iv_image_sort:
                    // Toggles the up, delete and down buttons together, using the delete button's
                    // visibility as their shared state, and only while the layout's swipe mode is
                    // off.
                    if (!editorLayout.isSwipeEnable()) {
                        if (deleteView.getVisibility() == VISIBLE){
                            editUpView.setVisibility(GONE);
                            deleteView.setVisibility(GONE);
                            editDownView.setVisibility(GONE);
                        } else {
                            editUpView.setVisibility(VISIBLE);
                            deleteView.setVisibility(VISIBLE);
                            editDownView.setVisibility(VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (editorLayout == null) {
            // The parent is looked up once and cached; the cast requires this view to be added
            // directly to an EditorLinearLayout.
            editorLayout = (EditorLinearLayout) getParent();
        }
    }

    @Override
    protected String getDisplayPath() {
        // Returns an empty string when no cover path is set, the path itself when that file exists
        // locally, and otherwise what CacheFileUtils.resolveImagePath gives for the cover's file
        // name.
        if (TextUtils.isEmpty(coverPath)){
            return "";
        }
        //先判断文件是否存在
        if (FileUtils.fileExists(coverPath)) {
            return coverPath;
        } else {
            return CacheFileUtils.resolveImagePath(getCoverName());
        }
    }

    private String getVideoPlayPath() {
        // Same lookup for the video file: empty when unset, the local path when the file exists,
        // otherwise CacheFileUtils.resolveVideoPath for the bare file name.
        if (TextUtils.isEmpty(videoPath)){
            return "";
        }
        //先判断文件是否存在
        if (FileUtils.fileExists(videoPath)) {
            return videoPath;
        } else {
            return CacheFileUtils.resolveVideoPath(getVideoFileName());
        }
    }
}
