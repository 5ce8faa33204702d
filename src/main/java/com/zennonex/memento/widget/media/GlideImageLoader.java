/*
 * Loads images into ImageViews with Glide for the media widgets. loadPicture fetches any URL as a
 * bitmap. loadImage first rewrites the URL with CacheFileUtils and then acts only on GIF paths,
 * choosing the request by whether the image is already cached. Every listener reports the outcome
 * through the ImageLoadCallback and returns false, so Glide still does its own handling of the
 * result on the view.
 */
package com.zennonex.memento.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.widget.media.loader.ImageLoadCallback;
import com.zennonex.memento.widget.media.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {


    /**
     * Both attach hooks are empty. Each load call gets its lifecycle from the fragment passed to
     * Glide.with.
     */
    @Override
    public void onFragmentAttach(@NonNull android.support.v4.app.Fragment activity) {

    }

    @Override
    public void onContextAttach(@NonNull Context context) {

    }

    @Override
    public void loadPicture(@NonNull Fragment fragment, @NonNull String url, ImageView view, @NonNull ImageLoadCallback callback) {
        // asBitmap decodes the source to a single still bitmap, so an animated image shows one
        // frame.
        Glide.with(fragment).asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            // The Glide exception is dropped, and the callback receives null.
                            callback.onLoadFailed(null);
                        }
                        // Returning false lets Glide go on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadSuccess();
                        }
                        // Returning false lets Glide set the bitmap on the view itself.
                        return false;
                    }
                })
                .into(view);
    }


    @Override
    public void loadImage(@NonNull Fragment fragment,
                          @NonNull String url,
                          ImageView view,
                          @NonNull ImageLoadCallback callback) {

        // From here on, url is whatever extractFileName returns. Both the GIF check and the cache
        // lookup use that value.
        url = CacheFileUtils.extractFileName(url);
        loadWithGlide(Glide.with(fragment), view, url, callback);
    }

    private static boolean isGifPath(String url) {
        // Only the all-lower or all-upper .gif endings match, so a name ending in .Gif returns
        // false. A null or empty string also returns false.
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    private void loadWithGlide(RequestManager requestManager,
                               final ImageView view,
                               String url, @NonNull ImageLoadCallback callback) {

        // Nothing loads and the callback is never called unless the path ends in .gif and both the
        // view and the request manager are non-null.
        if (isGifPath(url) && view != null && requestManager != null) {
            // The cache state picks the request. Uncached GIFs get DiskCacheStrategy.ALL, and
            // cached ones keep Glide's default disk strategy.
            boolean isCache = CacheFileUtils.isImageCached(url);
            if (!isCache) {
                // Uncached GIFs are loaded at the view's size and started by hand
                RequestOptions mOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter();

                // The view target waits for layout, so the size used is the view's measured size.
                requestManager.asGif()
                        .load(CacheFileUtils.resolveImagePath(url))
                        .apply(mOptions)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                                        boolean isFirstResource) {
                                if (view != null) {
                                    // The callback is the only sink for the failure, and it
                                    // receives null instead of the exception.
                                    callback.onLoadFailed(null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                if (view != null) {
                                    callback.onLoadSuccess();
                                    // The drawable is also set and started by hand here as soon as
                                    // it is ready.
                                    view.setImageDrawable(resource);
                                    resource.start();
                                }
                                // Returning false still lets Glide deliver the drawable to the
                                // view target.
                                return false;
                            }
                        })
                        .into(view);
            } else {
                // For a cached GIF the request only fits the image to the view. Unlike the
                // uncached branch, its ready listener does not set or start the drawable by hand.
                RequestOptions mOptions = new RequestOptions()
                        .fitCenter();

                // Both branches resolve the same reduced name into the path that Glide loads.
                requestManager.asGif()
                        .load(CacheFileUtils.resolveImagePath(url))
                        .apply(mOptions)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                                        boolean isFirstResource) {
                                if (view != null) {
                                    callback.onLoadFailed(null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                if (view != null) {
                                    callback.onLoadSuccess();
                                }
                                // Display is left entirely to Glide's view target.
                                return false;
                            }
                        })
                        .into(view);
            }
        }
    }


}
