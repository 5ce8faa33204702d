/*
 * Forwards every frame of a ValueAnimator to MementoHomeActivity.showIndicator, along with the
 * index fixed when the listener was made. Each index therefore needs its own listener.
 */
package com.zennonex.memento.view.main.memento.home;

import android.animation.ValueAnimator;

final class HomeScaleAnimListener implements ValueAnimator.AnimatorUpdateListener {
    private final MementoHomeActivity activity;
    private final int index;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.activity.showIndicator(this.index, valueAnimator);
    }

    private HomeScaleAnimListener(MementoHomeActivity mementoHomeActivity, int i) {
        this.activity = mementoHomeActivity;
        this.index = i;
    }

    /**
     * The constructor is private, so this factory is the only way to get one. It returns the plain
     * listener interface.
     */
    public static ValueAnimator.AnimatorUpdateListener create(MementoHomeActivity mementoHomeActivity, int i) {
        return new HomeScaleAnimListener(mementoHomeActivity, i);
    }
}
