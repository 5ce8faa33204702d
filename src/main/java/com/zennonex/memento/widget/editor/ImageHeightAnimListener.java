/*
 * Forwards every frame of a ValueAnimator to ImageSectionView.applyShrinkHeight, which writes the
 * animated int into the image height; ImageSectionView.onCollapsed attaches one to its collapse
 * animation.
 */
package com.zennonex.memento.widget.editor;

import android.animation.ValueAnimator;

final class ImageHeightAnimListener implements ValueAnimator.AnimatorUpdateListener {
    private final ImageSectionView view;

    private ImageHeightAnimListener(ImageSectionView view) {
        this.view = view;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ImageSectionView view) {
        return new ImageHeightAnimListener(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.applyShrinkHeight(animation);
    }
}
