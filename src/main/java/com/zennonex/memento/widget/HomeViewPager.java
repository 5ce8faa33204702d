/*
 * ViewPager whose swiping can be turned on and off. While scrollEnabled is false, it neither
 * handles nor intercepts touches, so they reach its children and the page stays where it is. The
 * flag starts false, so swiping stays off until setCanScroller(true) is called.
 */
package com.zennonex.memento.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {

    private boolean scrollEnabled;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the superclass never sees the event while swiping is
        // disabled.
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setCanScroller(boolean scroller) {
        this.scrollEnabled = scroller;
    }
}
