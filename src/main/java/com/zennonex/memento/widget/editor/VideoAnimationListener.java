/*
 * Adapts a VideoSectionView to ValueAnimator's update callback, handing the animator to the view's
 * applyShrinkHeight on every frame so the view does the per-frame work itself.
 */
package com.zennonex.memento.widget.editor;

import android.animation.ValueAnimator;

final class VideoAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  private final VideoSectionView view;

  private VideoAnimationListener(VideoSectionView view) {
    this.view = view;
  }

  public static ValueAnimator.AnimatorUpdateListener create(VideoSectionView view) {
    return new VideoAnimationListener(view);
  }

  @Override public void onAnimationUpdate(ValueAnimator animator) {
    view.applyShrinkHeight(animator);
  }
}
