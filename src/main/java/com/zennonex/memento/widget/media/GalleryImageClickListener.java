/*
 * Lets a page's image view report clicks to the ImagePagerAdapter that built it, without an
 * anonymous class per page.
 */
package com.zennonex.memento.widget.media;

import android.view.View;

/**
 * Forwards clicks to the adapter's onImageClick.
 */
final class GalleryImageClickListener implements View.OnClickListener {
    private final ImageGalleryActivity.ImagePagerAdapter adapter;

    private GalleryImageClickListener(ImageGalleryActivity.ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Each call makes a new listener tied to the given adapter.
     */
    public static View.OnClickListener create(ImageGalleryActivity.ImagePagerAdapter adapter) {
        return new GalleryImageClickListener(adapter);
    }

    @Override
    public void onClick(View view) {
        this.adapter.onImageClick(view);
    }
}
