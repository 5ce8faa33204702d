/*
 * Exposes the same image and video click listener API as DetailStoryView and holds a RecyclerView
 * with a SectionAdapter that gets a Glide manager for the view's context. Only the two-argument
 * constructor creates them. Both constructors bind clickHandler to a method that forwards the
 * clicked VideoSectionView's tag and section to the video listener. onClick passes an image view's
 * Integer tag and the imageViews list to the image listener.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zennonex.memento.model.VideoSection;

import java.util.List;

public class DetailStoryViewV2 extends LinearLayout implements View.OnClickListener {


    private List<ImageView> imageViews;
    private OnVideoClickListener videoClickListener;
    private OnImageClickListener imageClickListener;

    private View.OnClickListener clickHandler;

    private RecyclerView recyclerView;
    private SectionAdapter adapter;

    public DetailStoryViewV2(Context context) {
        super(context);
        clickHandler = this::onVideoSectionClick;
    }

    /**
     * Casts v to VideoSectionView and its tag to Integer, so a view of another type or without an
     * Integer tag throws.
     */
    final void onVideoSectionClick(View v)
    {
        if (videoClickListener != null) {
            videoClickListener.onVideoClick((Integer) v.getTag(), (VideoSection) ((VideoSectionView) v).getSection());
        }
    }

    public DetailStoryViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        clickHandler = this::onVideoSectionTap;

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new SectionAdapter(context, Glide.with(getContext()));
        recyclerView.setAdapter(adapter);

    }

    final void onVideoSectionTap(View v) {
        if (videoClickListener != null) {
            videoClickListener.onVideoClick((Integer) v.getTag(), (VideoSection) ((VideoSectionView) v).getSection());
        }
    }



    /**
     * Does nothing until an image listener is set.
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
