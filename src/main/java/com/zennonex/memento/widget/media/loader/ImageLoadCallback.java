/*
 * Lets an ImageLoader report whether a picture loaded, with an optional drawable to show on
 * failure.
 */
package com.zennonex.memento.widget.media.loader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

/**
 * Outcome of one ImageLoader load.
 */
public interface ImageLoadCallback {

    void onLoadSuccess();

    /**
     * errorDrawable, when given, is shown in place of the picture.
     */
    void onLoadFailed(@Nullable Drawable errorDrawable);
}
