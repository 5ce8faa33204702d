package com.zennonex.memento.widget.media;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that intercepts horizontal moves only when its owner allows it, so child views keep
 * gestures such as zoomed panning.
 */
public class PreviewerViewPager extends ViewPager {

    private boolean interceptAllowed = false;
    private boolean pendingDown = false;
    private int scrollState = SCROLL_STATE_IDLE;

    public PreviewerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageScrollListener());
    }

    public PreviewerViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //1. While the pager is not idle, let ViewPager decide.
        if (scrollState != SCROLL_STATE_IDLE) {
            return super.onInterceptTouchEvent(ev);
        }
        //2. Re-dispatch last pending ACTION_DOWN event.
        if (pendingDown) {
            int action = ev.getAction();
            ev.setAction(MotionEvent.ACTION_DOWN);
            super.onInterceptTouchEvent(ev);
            ev.setAction(action);
            pendingDown = false;
        }
        //3. Action safety switch.
        int action = ev.getAction();
        // Each new gesture starts with interception disabled until a child allows it again.
        if (action == MotionEvent.ACTION_DOWN) {
            interceptAllowed = false;
        }
        //4. Intercept safe operation.


        boolean result;
        if (action != MotionEvent.ACTION_MOVE || interceptAllowed) {
            result = super.onInterceptTouchEvent(ev);
        } else {
            result = false;
        }

        // Even when the pager would intercept, nothing is taken unless it is allowed.
        return interceptAllowed && result;
    }


    /**
     * Allows or forbids intercepting move events; when newly allowed, the next event is first replayed as ACTION_DOWN.
     *
     * @param interceptAllowed true to let this pager intercept move events.
     */
    public void setInterceptAllowed(boolean interceptAllowed) {
        // Only a false-to-true change queues the replayed DOWN. Repeated true calls do not reset
        // the pager's tracking.
        if (!this.interceptAllowed && interceptAllowed) {
            pendingDown = true;
        }
        this.interceptAllowed = interceptAllowed;
    }

    private class PageScrollListener extends SimpleOnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }
}
