/*
 * Holds one page's item and views, so the pager's Glide callbacks can report progress as three
 * numbers and ImagePagerAdapter.updateProgress gets the right page's views each time.
 */
package com.zennonex.memento.widget.media;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Binds one item with its progress bar and two image views, so load progress for that page updates
 * only those views.
 */
final class GalleryProgressListener implements ImageGalleryActivity.ProgressListener  {
    private final ImageGalleryActivity.ImagePagerAdapter adapter;
    private final Object item;
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final ImageView imageView2;

    /**
     * All five references are fixed at creation and kept for the listener's whole life.
     */
    private GalleryProgressListener(ImageGalleryActivity.ImagePagerAdapter adapter, Object item, ProgressBar progressBar, ImageView imageView, ImageView imageView2) {
        this.adapter = adapter;
        this.item = item;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.imageView2 = imageView2;
    }

    /**
     * Made once per page in instantiateItem, with the page's path as item and the error view as
     * the second image view.
     */
    public static ImageGalleryActivity.ProgressListener create(ImageGalleryActivity.ImagePagerAdapter adapter, Object item, ProgressBar progressBar, ImageView imageView, ImageView imageView2) {
        return new GalleryProgressListener(adapter, item, progressBar, imageView, imageView2);
    }

    @Override
    public void onProgress(int i, int i2, boolean z) {
        // The three progress values are passed through unchanged to updateProgress.
        this.adapter.updateProgress(this.item, this.progressBar, this.imageView, this.imageView2, i, i2, z);
    }
}
