/*
 * Update listener for the label fade-out that AnimatedTabLayout.animateIn starts; on every tick it
 * passes the animator, together with the TabItem captured at creation, to applyAlphaFadeOut, so
 * each instance serves one tab's animation.
 */
package com.zennonex.memento.widget.tab;

import android.animation.ValueAnimator;

final class TabFadeOutListener implements ValueAnimator.AnimatorUpdateListener
{

    private final AnimatedTabLayout.TabItem item;

    private TabFadeOutListener(AnimatedTabLayout.TabItem tabitem)
    {
        item = tabitem;
    }

    public static android.animation.ValueAnimator.AnimatorUpdateListener create(AnimatedTabLayout.TabItem tabitem)
    {
        return new TabFadeOutListener(tabitem);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        AnimatedTabLayout.applyAlphaFadeOut(item, valueanimator);
    }
}
