/*
 * A plain View with the two usual constructors, holding an empty private list; its
 * setupWithViewPager and onDraw bodies perform no work, so it draws nothing beyond what View
 * itself provides.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class TabScaleView extends View {
    private final ArrayList<Object> items = new ArrayList<>();

    public TabScaleView(Context context) {
        this(context, null);
    }

    public TabScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
