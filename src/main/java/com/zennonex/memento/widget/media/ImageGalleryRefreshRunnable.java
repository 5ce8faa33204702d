/*
 * Defers a refresh of an ImageGalleryActivity. Running the object that create returns calls
 * refresh on that activity, which is strongly referenced until then.
 */
package com.zennonex.memento.widget.media;

final class ImageGalleryRefreshRunnable implements Runnable {
    private final ImageGalleryActivity activity;

    private ImageGalleryRefreshRunnable(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ImageGalleryActivity activity) {
        return new ImageGalleryRefreshRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.refresh();
    }
}
