/*
 * Update listener for the label fade-in that AnimatedTabLayout.animateOut starts; on every tick it
 * passes the animator, together with the TabItem captured at creation, to applyAlphaFadeIn, so
 * each instance serves one tab's animation.
 */
package com.zennonex.memento.widget.tab;

import android.animation.ValueAnimator;

final class TabFadeInListener implements ValueAnimator.AnimatorUpdateListener
{

    private final AnimatedTabLayout.TabItem item;

    private TabFadeInListener(AnimatedTabLayout.TabItem tabitem)
    {
        item = tabitem;
    }

    public static android.animation.ValueAnimator.AnimatorUpdateListener create(AnimatedTabLayout.TabItem tabitem)
    {
        return new TabFadeInListener(tabitem);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        AnimatedTabLayout.applyAlphaFadeIn(item, valueanimator);
    }
}
