/*
 * Relays each frame of the 1-to-0 animator in lowerTab to MementoHomeActivity.hideIndicator for
 * the tab index captured by create; because hideIndicator ignores the animated value, the
 * indicator is already gone after the first frame.
 */
package com.zennonex.memento.view.main.memento.home;

import android.animation.ValueAnimator;

/**
 * Indicator hide
 */
final class IndicatorHideListener implements ValueAnimator.AnimatorUpdateListener {
    private final MementoHomeActivity activity;
    private final int index;

    private IndicatorHideListener(final MementoHomeActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    public static ValueAnimator.AnimatorUpdateListener create(final MementoHomeActivity activity, final int index) {
        return new IndicatorHideListener(activity, index);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        activity.hideIndicator(index, animation);
    }
}
