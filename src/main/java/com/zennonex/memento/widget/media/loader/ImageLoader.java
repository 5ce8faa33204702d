/*
 * Pluggable loading back end for the previewer. Both load methods take the fragment, the image
 * address, the target view and a callback that hears whether the load worked. The two attach hooks
 * hand the loader a fragment or a context.
 */
package com.zennonex.memento.widget.media.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

/**
 * How the previewer loads its pictures; MediaLoaderHolder keeps the one the app set.
 */
public interface ImageLoader {

    /**
     * Loads url into view as a still picture.
     */
    void loadPicture(@NonNull Fragment fragment, @NonNull String url, ImageView view, @NonNull ImageLoadCallback callback);

    /**
     * Loads url into view, animated when it is a GIF.
     */
    void loadImage(@NonNull Fragment fragment, @NonNull String url, ImageView view, @NonNull ImageLoadCallback callback);

    void onFragmentAttach(@NonNull Fragment fragment);

    void onContextAttach(@NonNull Context context);
}
