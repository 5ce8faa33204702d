/*
 * Animator listener bound to one TextView. On each frame it passes that view and the animator to
 * the static TabScaleTextLayout.applyShrinkTextSize, so each tab text can have its own listener.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class TabTextAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    private final TextView textView;

    private TabTextAnimatorUpdater(TextView textView) {
        this.textView = textView;
    }

    public static ValueAnimator.AnimatorUpdateListener create(TextView textView) {
        return new TabTextAnimatorUpdater(textView);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TabScaleTextLayout.applyShrinkTextSize(textView, animation);
    }
}
