/*
 * Animator listener that passes each frame of its ValueAnimator to MagicalLayout.onExpandUpdate;
 * create returns a new listener bound to the given layout.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;

final class MagicalAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    private final MagicalLayout layout;

    private MagicalAnimatorUpdater(MagicalLayout layout) {
        this.layout = layout;
    }

    public static ValueAnimator.AnimatorUpdateListener create(MagicalLayout layout) {
        return new MagicalAnimatorUpdater(layout);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.onExpandUpdate(animation);
    }
}
