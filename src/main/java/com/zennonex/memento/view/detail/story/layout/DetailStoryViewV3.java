/*
 * Offers the same image and video listener API as DetailStoryView and adds no child views itself.
 * Its clickHandler comes from DetailStoryViewNavClickListener.create in the one-argument
 * constructor and from DetailStoryViewClickListener.create in the two-argument one, and each is
 * given this view. The two video methods are package-private and final. Each forwards the clicked
 * VideoSectionView's Integer tag and section to the video listener when one is set.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennonex.memento.model.VideoSection;

import java.util.List;

public class DetailStoryViewV3 extends LinearLayout implements View.OnClickListener {

    private List<ImageView> imageViews;
    private OnVideoClickListener videoClickListener;
    private OnImageClickListener imageClickListener;
    private View.OnClickListener clickHandler;

    public DetailStoryViewV3(Context context) {
        super(context);
        clickHandler = DetailStoryViewNavClickListener.create(this);
    }

    /**
     * Requires v to be a VideoSectionView that carries an Integer tag.
     */
    final void onVideoSectionClick(View v)
    {
        if (videoClickListener != null) {
            videoClickListener.onVideoClick((Integer) v.getTag(), (VideoSection) ((VideoSectionView) v).getSection());
        }
    }

    public DetailStoryViewV3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        clickHandler = DetailStoryViewClickListener.create(this);
    }

    final void onVideoSectionTap(View v) {
        if (videoClickListener != null) {
            videoClickListener.onVideoClick((Integer) v.getTag(), (VideoSection) ((VideoSectionView) v).getSection());
        }
    }



    /**
     * Forwards the clicked view's Integer tag with the imageViews list; nothing happens while no
     * image listener is set.
     */
    @Override
    public void onClick(View view) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick((Integer) view.getTag(), imageViews);
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        videoClickListener = listener;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(int index, List<ImageView> imageViews);
    }

    public interface OnVideoClickListener {
        void onVideoClick(int index, VideoSection section);
    }
}
