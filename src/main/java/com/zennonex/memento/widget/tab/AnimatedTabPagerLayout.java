/*
 * A LinearLayout with the two standard view constructors and no behavior of its own beyond
 * LinearLayout's.
 */
package com.zennonex.memento.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimatedTabPagerLayout extends LinearLayout {
    public AnimatedTabPagerLayout(Context context) {
        super(context);
    }

    public AnimatedTabPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
