/*
 * Builds a scrollable share card for one Debris. The constructor inflates layout_day_share and
 * caches its child views, bindDebris fills in the texts, picks the colors and starts the cover
 * load, and getShareBitmap captures the inner detail frame as an image. Colors follow the
 * night-mode setting read at inflation. Theme text colors are kept only when the item has no cover
 * and its background is white or unreadable; otherwise the text turns white. The cover loads
 * through this view's Glide manager, first as a still bitmap and then, for GIF covers, as an
 * animated drawable that replaces it.
 */
package com.zennonex.memento.view.detail.day;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.FontTextView;

public class DayShareView extends NestedScrollView {

    private FontTextView labelView, dateView, contentView, weekView, diffView;
    private ImageView backgroundImage, dayLabelImage;
    private FrameLayout detailLayout;
    private View divider;

    /**
     * Read once in initViews, so a theme change made after the view exists is not reflected by
     * later bindDebris calls.
     */
    private boolean nightMode;
    /**
     * Both the still-bitmap load in bindDebris and the GIF loads in loadCoverImage go through this
     * manager, which is created with the view, before initViews runs.
     */
    private RequestManager glideManager = Glide.with(this);

    public DayShareView(Context context) {
        this(context, null);
    }

    public DayShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        nightMode = SettingsStore.getInstance().useNightTheme();
        // Attaching to this scroll view (attachToRoot true) makes the inflated children part of
        // this view, which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_day_share, this, true);

        detailLayout = (FrameLayout) findViewById(R.id.fl_share_detail);
        backgroundImage = (ImageView) findViewById(R.id.iv_share_bg);
        labelView = (FontTextView) findViewById(R.id.tv_share_label);
        dateView = (FontTextView) findViewById(R.id.tv_share_date);
        contentView = (FontTextView) findViewById(R.id.tv_share_content);
        weekView = (FontTextView) findViewById(R.id.tv_share_week);
        divider = findViewById(R.id.lineShare);
        dayLabelImage = (ImageView) findViewById(R.id.iv_share_day_label);
        diffView = (FontTextView) findViewById(R.id.tv_share_diff);
    }

    /**
     * Captures only the inner detail frame, so it shows whatever bindDebris last rendered; because
     * the cover loads asynchronously, a capture taken right after binding may not include the
     * image yet.
     */
    public Bitmap getShareBitmap() {
        return com.zennonex.memento.util.ViewCapture.captureView(detailLayout);
    }

    /**
     * 渲染数据
     */
    public void bindDebris(final Debris debris) {
        labelView.setText(debris.getLabel());
        contentView.setText(debris.getContent());
        dateView.setText(DateUtils.formatDate(debris.getCreateDate()));

        weekView.setText(DateUtils.formatWeekday(debris.getCreateDate()));
        // Worked example: 5 shows "5", 0 shows the fixed label text, and -3 shows "3" with the
        // strike-through paint flag to mark a past date.
        int countdownDiff = CountdownUtils.getRemainingDays(debris);
        if (countdownDiff == 0) {
            diffView.setText("今天");
        } else if (countdownDiff > 0) {
            diffView.setText(String.valueOf(countdownDiff));
        } else {
            diffView.setText(String.valueOf(Math.abs(countdownDiff)));
            diffView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        int bgColor ;
        // stays true for a white or unparsable background color
        boolean whiteBackground = true;
        // "#" is prepended because the stored color has no prefix. For example, "ff0000" parses to
        // red and clears whiteBackground. "FFFFFF" parses, then is swapped for the theme
        // background. A value parseColor rejects, such as "zz", lands in the catch, which also
        // uses the theme background.
        try {
            bgColor = Color.parseColor("#" + debris.getBackgroundColor());
            if ("ffffff".equalsIgnoreCase(debris.getBackgroundColor())) {
                bgColor = nightMode ?
                        ResourceUtils.getColor(R.color.night_background) : ResourceUtils.getColor(R.color.white);
            } else {
                whiteBackground = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bgColor = nightMode ?
                    ResourceUtils.getColor(R.color.night_background) : ResourceUtils.getColor(R.color.white);
        }

        // Any cover or any non-white background switches all text, the day label icon and the
        // divider to white, so they contrast with the colored or image backdrop.
        boolean useThemeColors = (TextUtils.isEmpty(debris.getCoverId()) && whiteBackground);
        if (useThemeColors) {
            labelView.setTextColor(ResourceUtils.getColor(
                    nightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
            contentView.setTextColor(ResourceUtils.getColor(
                    nightMode ? R.color.night_text_secondary_color : R.color.light_text_secondary_color));
            contentView.setTextColor(ResourceUtils.getColor(
                    nightMode ? R.color.night_text_secondary_color : R.color.light_text_secondary_color));
            weekView.setTextColor(ResourceUtils.getColor(
                    nightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
            dayLabelImage.setColorFilter(ResourceUtils.getColor(
                    nightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
            divider.setBackgroundColor(ResourceUtils.getColor(
                    nightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
        } else {
            contentView.setTextColor(Color.WHITE);
            labelView.setTextColor(Color.WHITE);
            dateView.setTextColor(Color.WHITE);
            diffView.setTextColor(Color.WHITE);
            dayLabelImage.setColorFilter(Color.WHITE);
            weekView.setTextColor(Color.WHITE);
            divider.setBackgroundColor(Color.WHITE);
        }

        // The color sits on the image view's own background, so it fills the space that the
        // fitCenter cover leaves empty, or the whole card when there is no cover.
        backgroundImage.setBackgroundColor(bgColor);
        RequestOptions requestOptions = new RequestOptions().fitCenter();
        // This first request loads the cover as a plain bitmap, so a GIF shows its first frame
        // here.
        RequestBuilder<Bitmap> fullRequest = glideManager.asBitmap().load(CacheFileUtils.resolveImagePath(debris.getCoverId())).apply(requestOptions);
        fullRequest.listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Once the still image is in place, a GIF cover is reloaded as an animated
                // drawable that replaces it. For any other cover, loadCoverImage does nothing.
                // Returning false lets Glide still set this bitmap into backgroundImage.
                loadCoverImage(backgroundImage, debris.getCoverId());
                return false;
            }
        }).into(backgroundImage);
    }

    //判断是否是GIF图
    private static boolean isGifUrl(String url) {
        // Only the exact suffixes ".gif" and ".GIF" match. For example, "a.gif" matches, while
        // "a.Gif" and an empty or null id do not.
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    /**
     * Does nothing unless the cover id ends in a GIF suffix and an image view is given. The two
     * branches differ only in the disk cache strategy.
     */
    private void loadCoverImage(final ImageView imageView, String coverId) {
        if (isGifUrl(coverId) && imageView != null) {
            if (!CacheFileUtils.isImageCached(coverId)) {
                // When the image is not yet cached, ALL stores both the source file and the
                // decoded result on disk. The cached branch below keeps only the decoded resource.
                RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<GifDrawable> fullRequest = glideManager.asGif().load(CacheFileUtils.resolveImagePath(coverId)).apply(requestOptions);
                fullRequest.listener(new RequestListener<GifDrawable>() {

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The request targets a size, not the ImageView, and calls this on a
                        // loader thread, so the drawable is set and started on the main thread.
                        if (imageView != null) {
                            imageView.post(() -> {
                                imageView.setImageDrawable(resource);
                                resource.start();
                            });
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).submit(imageView.getWidth(), imageView.getHeight());
            } else {
                RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestBuilder<GifDrawable> fullRequest = glideManager.asGif().load(CacheFileUtils.resolveImagePath(coverId)).apply(requestOptions);
                fullRequest.listener(new RequestListener<GifDrawable>() {

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView != null) {
                            imageView.post(() -> {
                                imageView.setImageDrawable(resource);
                                resource.start();
                            });
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).submit(imageView.getWidth(), imageView.getHeight());
            }
        }
    }
}
