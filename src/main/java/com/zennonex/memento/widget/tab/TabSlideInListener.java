/*
 * Update listener for the icon slide back to rest that AnimatedTabLayout.animateIn starts; on
 * every tick it passes the animator, together with the captured TabItem, to applyTranslationIn, so
 * each instance serves one tab's animation.
 */
package com.zennonex.memento.widget.tab;

import android.animation.ValueAnimator;

final class TabSlideInListener implements ValueAnimator.AnimatorUpdateListener
{

    private final AnimatedTabLayout.TabItem item;

    private TabSlideInListener(AnimatedTabLayout.TabItem tabitem)
    {
        item = tabitem;
    }

    public static android.animation.ValueAnimator.AnimatorUpdateListener create(AnimatedTabLayout.TabItem tabitem)
    {
        return new TabSlideInListener(tabitem);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        AnimatedTabLayout.applyTranslationIn(item, valueanimator);
    }
}
