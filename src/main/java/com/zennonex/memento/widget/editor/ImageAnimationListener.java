/*
 * Adapts an ImageSectionView to ValueAnimator's update callback: on every animation frame the
 * animator itself is handed to the view's applyAnimatedHeight method.
 */
package com.zennonex.memento.widget.editor;

import android.animation.ValueAnimator;

final class ImageAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  private final ImageSectionView view;

  private ImageAnimationListener(ImageSectionView view) {
    this.view = view;
  }

  public static ValueAnimator.AnimatorUpdateListener create(ImageSectionView view) {
    return new ImageAnimationListener(view);
  }

  @Override public void onAnimationUpdate(ValueAnimator animator) {
    view.applyAnimatedHeight(animator);
  }
}
