/*
 * Defers a GalleryCallback. Running the object that create returns calls onLoaded on that
 * callback, on whichever thread runs it.
 */
package com.zennonex.memento.widget.media;

final class GalleryCallbackRunnable implements Runnable {
    private final ImageGalleryActivity.GalleryCallback callback;

    private GalleryCallbackRunnable(ImageGalleryActivity.GalleryCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(ImageGalleryActivity.GalleryCallback callback) {
        return new GalleryCallbackRunnable(callback);
    }

    @Override
    public void run() {
        this.callback.onLoaded();
    }
}
