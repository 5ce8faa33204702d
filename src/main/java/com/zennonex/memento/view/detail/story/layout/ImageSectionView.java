/*
 * Shows one image section. setImagePath loads the file through the shared Glide manager as a still
 * bitmap and sets the ImageView height from the bitmap's aspect ratio. When the path ends in .gif
 * or .GIF, it then loads the same file as an animated GIF into that ImageView while a loading
 * indicator is shown. The source is the local file if it exists, otherwise a cache path resolved
 * from the file name. getSection rebuilds an ImageSection from the measured size and file name, so
 * setImagePath must be called before it.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.widget.loading.LoadingView;

public class ImageSectionView extends SectionView {

    /**
     * Null until setImagePath is called; getFileName needs it to be set.
     */
    String imagePath;
    private ImageView imageView, gifView;
    private RequestManager glideManager;
    private LoadingView loadingView;

    private int sourceWidth, sourceHeight;
    public ImageSectionView(@NonNull Context context, RequestManager glideManager) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.rich_detail_image_panel, this, true);
        imageView = (ImageView) findViewById(R.id.iv_image);
        gifView = (ImageView) findViewById(R.id.iv_gif);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        this.glideManager = glideManager;
    }

    /**
     * Hides the loader before a new load, and the GIF view is visible only for GIF paths. The GIF
     * load starts only after the still bitmap is ready, so a failed bitmap load never starts it.
     */
    public void setImagePath(String path) {
        imagePath = path;
        loadingView.hide();
        gifView.setVisibility(isGifPath(imagePath) ? View.VISIBLE : View.GONE);
        gifView.setVisibility(!isGifPath(imagePath) ? View.GONE : View.VISIBLE);

        RequestOptions options = new RequestOptions()
                .fitCenter();

        glideManager.asBitmap().load(getDisplayPath()).apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        fitBitmapHeight(resource);
                        loadGif();
                        // Returning false lets Glide also set the bitmap on imageView as usual.
                        return false;
                    }
                }).into(imageView);
    }

    // Scales the image view's height to keep the bitmap's aspect ratio
    private void fitBitmapHeight(Bitmap bmp) {
        if (bmp != null) {
            int bitmapWidth = bmp.getWidth();
            int bitmapHeight = bmp.getHeight();

            int imageViewWidth = imageView.getWidth();
            int imageViewHeight = imageView.getHeight();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Integer math with the multiplication first: a 1080px-wide view and an 800x600 bitmap
            // give 1080*600/800 = 810px. Before layout the view width is 0, so the height becomes
            // 0.
            layoutParams.height = imageViewWidth * bitmapHeight / bitmapWidth;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * Returns early for non-GIF paths; otherwise it shows the loader and picks the disk cache
     * strategy by whether CacheFileUtils already has the file name cached.
     */
    private void loadGif() {
        if (!isGifPath(imagePath)) return;
        if (imageView == null) return;
        if (loadingView == null) return;
        loadingView.show();
        // When not cached, DiskCacheStrategy.ALL keeps both the source data and the decoded
        // result; when cached, RESOURCE keeps only the decoded result.
        if (!CacheFileUtils.isImageCached(getFileName())) {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            glideManager.asGif().load(getDisplayPath()).apply(options)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            if (loadingView != null) {
                                loadingView.hide();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // The loader null check also guards the resize and the drawable swap,
                            // so all of them run only when the loader exists.
                            if (loadingView != null) {
                                loadingView.hide();

                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                // The GIF takes this section's current width and height.
                                layoutParams.height = ImageSectionView.this.getHeight();
                                layoutParams.width = ImageSectionView.this.getWidth();

                                imageView.setImageDrawable(resource);
                                resource.start();
                            }
                            return false;
                        }
                    }).into(imageView);
        } else {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            glideManager.asGif().load(getDisplayPath()).apply(options)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            if (loadingView != null) {
                                loadingView.hide();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            if (loadingView != null) {
                                loadingView.hide();

                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                layoutParams.height = ImageSectionView.this.getHeight();
                                layoutParams.width = ImageSectionView.this.getWidth();

                                imageView.setImageDrawable(resource);
                                resource.start();
                            }

                            return false;
                        }
                    }).into(imageView);
        }

    }

    private static boolean isGifPath(String path) {
        // The case check covers only .gif and .GIF, so a.Gif is not treated as a GIF; null and
        // empty paths are not GIFs.
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }

    public void setSourceSize(int sourceWidth, int sourceHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        requestLayout();
    }

    @Override
    public Section getSection() {
        // Built fresh on each call, with blur 0 and the measured size, which is 0 before the first
        // measure pass.
        ImageSection section = new ImageSection();
        section.setBlur(0);
        section.setHeight(getMeasuredHeight());
        section.setWidth(getMeasuredWidth());
        section.setFileName(getFileName());
        return section;
    }

    /**
     * Takes the text after the last '/': '/a/b/c.gif' gives 'c.gif'. With no '/' the index is -1 +
     * 1 = 0, so the whole path is returned.
     */
    String getFileName() {
        return imagePath.substring(imagePath.lastIndexOf("/") + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected String getDisplayPath() {
        // A null or empty path gives an empty string, and an existing local file is used as it is.
        // Otherwise the cached copy is looked up by file name.
        return TextUtils.isEmpty(imagePath) ? "" : (
                FileUtils.fileExists(imagePath) ? imagePath : CacheFileUtils.resolveImagePath(getFileName())
        );
    }

    /**
     * DetailStoryView collects this same instance for its image listener.
     */
    public ImageView getImageView() {
        return imageView;
    }
}
