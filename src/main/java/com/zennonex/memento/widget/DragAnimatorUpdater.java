/*
 * Forwards every frame of the ValueAnimator it is attached to into DragLinearLayout.onDragAnim,
 * which does the per-frame drag work.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;

final class DragAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    private final DragLinearLayout layout;

    private DragAnimatorUpdater(DragLinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Each call returns a new listener bound to the given layout.
     */
    public static ValueAnimator.AnimatorUpdateListener create(DragLinearLayout layout) {
        return new DragAnimatorUpdater(layout);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.onDragAnim(animation);
    }
}
