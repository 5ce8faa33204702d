/*
 * Builds a vertical reading layout for a story: setSections turns each image, text or video
 * section into a child view, in list order. Adjacent text sections are merged into one
 * RichTextView, and image and video views get margins from their position and their neighbours.
 * Image and video children are tagged with their position among sections of their own kind. The
 * click handlers read that tag back and pass it, with the image views or the clicked video's
 * section, to the listeners set through the two setters.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennonex.memento.R;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;

import java.util.ArrayList;
import java.util.List;

public class DetailStoryView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by setSections; its font drives the typeface, letter spacing, text size offset and space
     * handling of the text views.
     */
    protected Story story;
    /**
     * Image views in display order, so the tag i on an ImageSectionView indexes into this list;
     * setSections clears and refills it in place.
     */
    private List<ImageView> imageViews;
    private OnVideoClickListener videoClickListener;
    private OnImageClickListener imageClickListener;

    /**
     * Made in a field initializer, so it exists before either constructor body runs; every
     * ImageSectionView built in setSections shares it.
     */
    private RequestManager glideManager = Glide.with(this);
    protected boolean nightMode;

    private View.OnClickListener videoClickHandler;

    public DetailStoryView(Context context) {
        super(context);
        nightMode = SettingsStore.getInstance().useNightTheme();
        videoClickHandler = this::onVideoSectionClick;
    }

    /**
     * Expects a VideoSectionView whose tag is the Integer set in setSections; does nothing while
     * no video listener is set.
     */
    final void onVideoSectionClick(View v)
    {
        if (videoClickListener != null) {
            videoClickListener.onVideoClick((Integer) v.getTag(), (VideoSection) ((VideoSectionView) v).getSection());
        }
    }

    public DetailStoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        nightMode = SettingsStore.getInstance().isNightTheme();
        videoClickHandler = this::onVideoSectionTap;
    }

    final void onVideoSectionTap(View v) {
        if (videoClickListener != null) {
            videoClickListener.onVideoClick((Integer) v.getTag(), (VideoSection) ((VideoSectionView) v).getSection());
        }
    }



    /**
     * Only ImageSectionViews use this as their listener, so the tag is an image position that
     * indexes the imageViews list.
     */
    @Override
    public void onClick(View view) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick((Integer) view.getTag(), imageViews);
        }
    }

    /**
     * Replaces all children and prefixes each image, video and cover file name with dirPath,
     * treating null as empty. Null or empty sections store the story and return, keeping the
     * current children. Sections of any other type are skipped.
     */
    public void setSections(List<Section> sections, String dirPath, Story story) {
        this.story = story;
        if (sections == null || sections.size() == 0) return;
        if (dirPath == null) dirPath = "";

        // Text style derived from the story's font
        String font = this.story.getFont();
        boolean needChangeSpaceToHtmlEntity = FontCache.shouldReplaceSpace(font);
        int diffTextSize = DeviceUtils.dp2px(getContext(), FontCache.getDiffTextSize(font));

        removeAllViews();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        StringBuilder htmlBuilder = new StringBuilder();
        RichTextView textView = null;

        // Images and videos are numbered separately from 0, so the sections image, video, image
        // get tags 0, 0 and 1.
        int imageIndex = 0, videoIndex = 0;
        if (imageViews != null) {
            imageViews.clear();
        } else {
            imageViews = new ArrayList<>();
        }
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            // Stays false for the last section, so that section gets a 28dp bottom margin.
            boolean nextIsNotText = false;
            Section nextSampleSection = null;
            if (i + 1 < sections.size()) {
                nextSampleSection = sections.get(i + 1);
                nextIsNotText = !(nextSampleSection instanceof TextSection);
            }
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                ImageSectionView imageSectionView = new ImageSectionView(getContext(), glideManager);
                imageSectionView.setTag(imageIndex++);
                imageSectionView.setOnClickListener(this);
                imageViews.add(imageSectionView.getImageView());
                LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The top margin is 0dp for the first section, else 28dp; the bottom margin is 0dp
                // when a non-text section follows. For an image then a video, the image's bottom
                // is 0 and the video's top is 28dp, so the two are 28dp apart, not 56dp.
                imageLayoutParams.setMargins(0, DeviceUtils.dp2px(getContext(), i == 0 ? 0.0F : 28.0F), 0,
                        DeviceUtils.dp2px(getContext(), nextIsNotText ? 0.0F : 28.0F));
                imageSectionView.setLayoutParams(imageLayoutParams);
                imageSectionView.setImagePath(dirPath + imageSection.getFileName());
                imageSectionView.setSourceSize(imageSection.getHeight(), imageSection.getWidth());
                addView(imageSectionView);
                // Closes any open text run, so later text starts a new view.
                textView = null;
            } else if (section instanceof TextSection) {
                // Consecutive text sections share one RichTextView, joined with <br>
                TextSection fragment = (TextSection) section;
                if (textView == null) {
                    textView = new RichTextView(getContext());
                    textView.setTextSizeDiff(diffTextSize);
                    textView.setTypeface(FontCache.loadTypeface(font));
                    textView.setLetterSpacing(FontCache.getLetterSpacing(font));
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(ResourceUtils.getColor2(nightMode
                            ? R.color.night_text_main_color
                            : R.color.light_text_main_color));
                }
                htmlBuilder.append(fragment.getText());
                if (textView.getParent() == null) {
                    addView(textView);
                }
                // A run ends when the next section is not text or there is none. For text, text,
                // image the builder is rendered once and then emptied for the next run.
                if (nextIsNotText || nextSampleSection == null) {
                    textView.renderText(htmlBuilder.toString(), diffTextSize, needChangeSpaceToHtmlEntity);
                    textView = null;
                    htmlBuilder.delete(0, htmlBuilder.length());
                } else {
                    htmlBuilder.append("<br>");
                }
            } else if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                VideoSectionView videoSectionView = new VideoSectionView(getContext());
                videoSectionView.setTag(videoIndex++);
                // Videos get videoClickHandler rather than this, so their taps reach the video
                // listener and not the image one.
                videoSectionView.setOnClickListener(videoClickHandler);
                LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                imageLayoutParams.setMargins(0, DeviceUtils.dp2px(getContext(), i == 0 ? 0.0F : 28.0F), 0,
                        DeviceUtils.dp2px(getContext(), nextIsNotText ? 0.0F : 28.0F));
                videoSectionView.setLayoutParams(imageLayoutParams);
                videoSectionView.setVideoPath(dirPath + videoSection.getFileName());
                videoSectionView.setCoverPath(dirPath + videoSection.getCoverName());
                addView(videoSectionView);
                textView = null;
            }
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        videoClickListener = listener;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Receives the imageViews list itself, which the next setSections call clears and refills.
     */
    public interface OnImageClickListener {
        void onImageClick(int index, List<ImageView> imageViews);
    }

    public interface OnVideoClickListener {
        void onVideoClick(int index, VideoSection section);
    }
}
