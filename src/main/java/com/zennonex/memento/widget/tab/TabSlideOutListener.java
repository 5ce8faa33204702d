/*
 * Update listener for the 60dp icon lift that AnimatedTabLayout.animateOut starts; on every tick
 * it passes the animator, together with the TabItem captured at creation, to applyTranslationOut,
 * so each instance serves one tab's animation.
 */
package com.zennonex.memento.widget.tab;

import android.animation.ValueAnimator;

final class TabSlideOutListener implements ValueAnimator.AnimatorUpdateListener
{

    private final AnimatedTabLayout.TabItem item;

    private TabSlideOutListener(AnimatedTabLayout.TabItem tabitem)
    {
        item = tabitem;
    }

    public static android.animation.ValueAnimator.AnimatorUpdateListener create(AnimatedTabLayout.TabItem tabitem)
    {
        return new TabSlideOutListener(tabitem);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        AnimatedTabLayout.applyTranslationOut(item, valueanimator);
    }
}
