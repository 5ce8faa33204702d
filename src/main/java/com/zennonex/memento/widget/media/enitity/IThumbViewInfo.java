/*
 * Describes one previewable image as a Parcelable, so it can travel in an Intent or Bundle; the
 * thumbnail path may be null.
 */
package com.zennonex.memento.widget.media.enitity;

import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.Nullable;

/**
 * An image the previewer can show: its address, where its thumbnail sits on screen (the preview
 * grows from there and shrinks back to it) and an optional thumbnail path.
 */
public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();

    @Nullable
    String getThumbPath();
}
