/*
 * Shows a video section's cover image and turns its stored paths back into a VideoSection.
 * setCoverPath stores the path and loads the cover through getDisplayPath. getDisplayPath prefers
 * an existing local file and otherwise builds a cache path from the file name. getSection keeps
 * only the last path segment of each path, so setCoverPath and setVideoPath must both have been
 * given non-null values before it is called.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.FileUtils;

public class VideoSectionView extends SectionView {
    
    private ImageView coverView;
    String coverPath;
    String videoPath;
    
    public VideoSectionView(@NonNull Context context) {
        super(context);
        // Inflates the panel directly into this view (attach true), so the cover view can be
        // looked up on this view right after.
        LayoutInflater.from(context).inflate(R.layout.rich_detail_video_panel, this, true);
        coverView = (ImageView) findViewById(R.id.iv_video_cover);
    }
    
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        RequestOptions options = new RequestOptions().fitCenter();
        // Loads the cover as a bitmap. An empty coverPath makes the load path an empty string.
        Glide.with(this).asBitmap().load(getDisplayPath())
            .apply(options).into(coverView);
    }
    
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
    
    @Override
    public Section getSection() {
        VideoSection section = new VideoSection();
        section.setCoverName(getCoverName());
        section.setFileName(getVideoFileName());
        return section;
    }
    
    private String getVideoFileName() {
        // Example: "/a/b/v.mp4" becomes "v.mp4". A path with no slash is returned whole, because
        // lastIndexOf gives -1 and the substring starts at 0.
        return videoPath.substring(videoPath.lastIndexOf("/") + 1);
    }
    
    private String getCoverName() {
        return coverPath.substring(coverPath.lastIndexOf("/") + 1);
    }
    
    @Override
    protected String getDisplayPath() {
        // Checks in order: an empty path gives "", an existing file is used as is, and anything
        // else is resolved as a cached image by name.
        if (TextUtils.isEmpty(coverPath)) return "";
        if (FileUtils.fileExists(coverPath)) return coverPath;
        return CacheFileUtils.resolveImagePath(getCoverName());
    }
    
    /**
     * Same order as getDisplayPath, except that names missing on disk resolve through the video
     * cache path.
     */
    private String getVideoPlayPath() {
        if (TextUtils.isEmpty(videoPath)) return "";
        if (FileUtils.fileExists(videoPath)) return videoPath;
        return CacheFileUtils.resolveVideoPath(getVideoFileName());
    }
}
