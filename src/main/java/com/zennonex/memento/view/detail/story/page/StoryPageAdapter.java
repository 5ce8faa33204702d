/*
 * Adapts a story list to PageWidget pages. Each page is a StoryTemplateView created for its story,
 * then bound with click handlers and the scroll index the owning activity saved for that position.
 * Image clicks open a preview using each thumbnail's on-screen bounds, video clicks play the
 * section's file and edit opens the update screen. Share calls back into the activity's
 * permission-checked share flow, and back closes the activity.
 */
package com.zennonex.memento.view.detail.story.page;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.view.detail.story.item.StoryTemplateView;
import com.zennonex.memento.view.detail.story.layout.DetailStoryView;
import com.zennonex.memento.view.update.story.UpdateStoryActivity;
import com.zennonex.memento.widget.media.GPreviewBuilder;
import com.zennonex.memento.widget.media.ImageInfo;
import com.zennonex.memento.widget.media.PreviewActivity;
import com.zennonex.memento.widget.page.PageAdapter;
import com.zennonex.memento.widget.page.PageWidget;
import com.zennonex.memento.widget.video.VideoPlayActivity;

import java.util.List;

class StoryPageAdapter extends PageAdapter<Story> {

    StoryPageAdapter(PageStoryDetailActivity activity, Context context) {
        super(context);
        this.outer = activity;
    }

    private final PageStoryDetailActivity outer;

    @Override
    protected int getItemLayoutId(Story story, int i) {
        return getStoryType(story, i);
    }

    /**
     * Every story gets type 0, which getItemLayoutId returns as its layout id.
     */
    protected int getStoryType(Story record, int position) {
        return 0;
    }

    @Override
    protected View createView(Story story, int i) {
        return createStoryView(story, i);
    }

    @Override
    protected void bindView(PageWidget view, View layoutView, Story data, int position) {
        bindStoryView(view, layoutView, data, position);
    }

    protected View createStoryView(Story story, int position) {
        return StoryTemplateView.create(context, story, inflater);
    }

    protected void bindStoryView(PageWidget view, View layoutView, Story data, int position) {
        final StoryTemplateView storyView = (StoryTemplateView) layoutView;
        storyView.getStoryView().setOnImageClickListener(
                (imageIndex, itemViews) -> previewImages(storyView, imageIndex, itemViews));
        storyView.getStoryView().setOnVideoClickListener(new DetailStoryView.OnVideoClickListener() {
            @Override
            public void onVideoClick(int position, VideoSection videoSection) {
                playVideo(position, videoSection);
            }
        });
        storyView.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStory(storyView, v);
            }
        });
        storyView.setShareClickListener(this::onShareClick);
        storyView.setBackClickListener(this::onBackClick);
        // scroll to the previous position for the story
        Integer scrollIndex = outer.pageScrollIndexes.get(position);
        if (scrollIndex == null) scrollIndex = 0;
        storyView.bindStory(data, scrollIndex);
    }

    /**
     * Walks the item views in order and, for each one holding an iv_image thumbnail, stores that
     * thumbnail's global visible rect in the next ImageInfo. It stops once every ImageInfo has
     * bounds, and views without a thumbnail use no ImageInfo. For example, with three views where
     * only the second lacks a thumbnail, bounds go to infos 0 and 1. The preview then opens at the
     * clicked index with a number indicator.
     */
    final void previewImages(StoryTemplateView listItem, int position, List<? extends View> itemViews) {
        List<ImageInfo> imageInfos = listItem.getImageInfos();
        int imageIndex = 0;
        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.get(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView.findViewById(R.id.iv_image);
                if (thumbView != null) {
                    thumbView.getGlobalVisibleRect(bounds);
                    imageInfos.get(imageIndex).setBounds(bounds);
                    imageIndex++;
                    if (imageIndex >= imageInfos.size()) {
                        break;
                    }
                }
            }
        }
        GPreviewBuilder.from(outer)
                .to(PreviewActivity.class)
                .setData(imageInfos)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .setSingleShowType(false)
                .start();
    }

    private void playVideo(int position, VideoSection videoSection) {
        VideoPlayActivity.start(outer, videoSection.getFileName(), null);
    }

    private void editStory(final StoryTemplateView storyView, View v) {
        UpdateStoryActivity.start(outer, storyView.getStory());
    }

    /**
     * Sharing goes through the activity, which checks storage permission and renders the story of
     * the visible page.
     */
    final void onShareClick(View view) {
        outer.setTransparentStatusBar();
    }

    void onBackClick(View view) {
        outer.finish();
    }
}
