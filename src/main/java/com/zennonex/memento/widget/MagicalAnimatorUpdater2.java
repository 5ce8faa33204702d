/*
 * Animator listener that passes each frame of its ValueAnimator to MagicalLayout.onCollapseUpdate;
 * create returns a new listener bound to the given layout.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;

final class MagicalAnimatorUpdater2 implements ValueAnimator.AnimatorUpdateListener {

    private final MagicalLayout layout;

    private MagicalAnimatorUpdater2(MagicalLayout layout) {
        this.layout = layout;
    }

    public static ValueAnimator.AnimatorUpdateListener create(MagicalLayout layout) {
        return new MagicalAnimatorUpdater2(layout);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.onCollapseUpdate(animation);
    }
}
