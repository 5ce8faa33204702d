/*
 * Renders a PastFile as a shareable card inside a scroll view and turns that card into a bitmap.
 * showPastFile fills in the name, the formatted date and the content text, and hides the content
 * and the quote mark when the content is empty. It then loads the cover through Glide as a still
 * bitmap. Once that bitmap arrives, loadImage replaces it with an animated GIF drawable if the
 * cover id ends in .gif. getShareBitmap captures the inner detail layout through ViewCapture, so
 * it reflects only what has loaded by the time it is called.
 */
package com.zennonex.memento.view.detail.pastfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ViewCapture;
import com.zennonex.memento.widget.FontTextView;

public class PastFileShareView extends NestedScrollView {

    /**
     * The inner layout that getShareBitmap captures; the other views are looked up in the same
     * inflated layout.
     */
    private LinearLayout detailLayout;
    private FontTextView nameView;
    private FontTextView dateView;
    private FontTextView contentView;
    private ImageView pastFileImage;
    private ImageView quoteLeftImage;

    /**
     * Created once in the constructor and reused for both the still cover load and the animated
     * cover load, so it must be set before showPastFile runs.
     */
    private RequestManager glideRequests;

    public PastFileShareView(Context context) {
        this(context, null);
    }

    public PastFileShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        glideRequests = Glide.with(this);

        initViews();
    }

    private void initViews() {
        // Passing true for attachToRoot makes the inflated layout a child of this scroll view,
        // which is why the findViewById lookups below can find its views.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_past_file_share, this, true);

        detailLayout = (LinearLayout) findViewById(R.id.ll_share_detail);
        nameView = (FontTextView) findViewById(R.id.tv_share_name);
        dateView = (FontTextView) findViewById(R.id.tv_share_date);
        contentView = (FontTextView) findViewById(R.id.tv_share_content);
        pastFileImage = (ImageView) findViewById(R.id.iv_share_past_file);
        quoteLeftImage = (ImageView) findViewById(R.id.iv_share_quote_left);
    }

    /**
     * Captures detailLayout rather than the scroll view itself, after showPastFile has filled it;
     * anything still loading asynchronously is not yet in the bitmap.
     */
    public Bitmap getShareBitmap() {
        return ViewCapture.captureView(detailLayout);
    }

    /**
     * Sets the text synchronously but loads the cover asynchronously, so the image can arrive
     * after this method returns.
     */
    public void showPastFile(final PastFile pastFile) {
        nameView.setText(pastFile.getName());
        contentView.setText(pastFile.getContent());

        dateView.setText(DateUtils.formatDate(pastFile.getCreateDate()));

        contentView.setText(pastFile.getContent());
        // TextUtils.isEmpty treats null the same as an empty string, so content of null or ""
        // hides both the quote mark and the content view; any non-empty content shows both.
        quoteLeftImage.setVisibility(TextUtils.isEmpty(pastFile.getContent())? GONE: VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(pastFile.getContent())? GONE: VISIBLE);

        // fitCenter scales the cover to fit inside the view while keeping its aspect ratio.
        RequestOptions options = new RequestOptions()
                .fitCenter();

        // The first pass always loads a still bitmap, even for GIF covers, from the path that
        // CacheFileUtils resolves from the cover id.
        glideRequests.asBitmap()
                .load(CacheFileUtils.resolveImagePath(pastFile.getCoverId()))
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default handling of the failed
                        // load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Once the still cover is shown, swap in the animated version for GIF covers
                        loadImage(pastFileImage, pastFile.getCoverId());
                        // Returning false lets Glide still set the bitmap on pastFileImage; for
                        // covers that do not match isGifUrl, loadImage does nothing and this
                        // bitmap stays.
                        return false;
                    }
                })
                .into(pastFileImage);
    }


    /**
     * The match is case-sensitive on the two spellings only: "a.gif" and "a.GIF" match, while
     * "a.Gif", null and "" do not.
     */
    private static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    /**
     * Does nothing unless coverId matches isGifUrl and imageView is non-null; the two branches
     * differ only in the disk cache strategy, chosen by whether CacheFileUtils reports the image
     * as already cached.
     */
    private void loadImage(final ImageView imageView, String coverId) {
        if (isGifUrl(coverId)) {
            if (imageView != null) {
                if (!CacheFileUtils.isImageCached(coverId)) {

                    // Not cached yet, so DiskCacheStrategy.ALL keeps both the source data and the
                    // decoded resource in Glide's disk cache.
                    RequestOptions options = new RequestOptions()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

                    // submit is given the view's current width and height, so the GIF is sized to
                    // the view as it is laid out when this runs.
                    glideRequests.asGif()
                            .load(CacheFileUtils.resolveImagePath(coverId))
                            .apply(options)
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // This load is not bound to the view and calls this on a loader
                                    // thread, so the drawable is set and started on the main thread.
                                    if (imageView != null) {
                                        imageView.post(() -> {
                                            imageView.setImageDrawable(resource);
                                            // Setting a drawable from a submitted load does not
                                            // animate it by itself, so start() is called right
                                            // after setImageDrawable.
                                            resource.start();
                                        });
                                    }

                                    return false;
                                }
                            }).submit(imageView.getWidth(), imageView.getHeight());
                } else {
                    // Already cached, so DiskCacheStrategy.RESOURCE keeps only the decoded
                    // resource on disk.
                    RequestOptions options = new RequestOptions()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                    glideRequests.asGif()
                            .load(CacheFileUtils.resolveImagePath(coverId))
                            .apply(options)
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (imageView != null) {
                                        // Same main-thread hand-off as in the uncached branch: the
                                        // drawable is set, then started.
                                        imageView.post(() -> {
                                            imageView.setImageDrawable(resource);
                                            resource.start();
                                        });
                                    }

                                    return false;
                                }
                            }).submit(imageView.getWidth(), imageView.getHeight());
                }
            }
        }
    }
}
