/*
 * Forwards each ValueAnimator frame to ImagePreviewView.onPreviewAnimationUpdate. The animator is
 * passed along so the view can read the current animated value. create returns the object typed as
 * the listener interface.
 */
package com.zennonex.memento.widget.media;

import android.animation.ValueAnimator;

final class ImagePreviewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ImagePreviewView previewView;

    private ImagePreviewUpdateListener(ImagePreviewView previewView) {
        this.previewView = previewView;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ImagePreviewView previewView) {
        return new ImagePreviewUpdateListener(previewView);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.previewView.onPreviewAnimationUpdate(animator);
    }
}
