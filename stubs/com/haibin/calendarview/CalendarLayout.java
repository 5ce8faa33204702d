package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for com.haibin.calendarview.CalendarLayout of the CalendarView library: holds a
 * CalendarView and the content under it. Dragging the content up shrinks the calendar to the
 * week of the selected day; dragging down while the content is scrolled to its top (asked through
 * CalendarScrollView when the content implements it) expands it to the month again.
 */
@SuppressWarnings("all")
public class CalendarLayout extends LinearLayout {

    /**
     * 日历下面的滚动视图: isScrollToTop() tells whether it is scrolled to its top.
     */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    private CalendarView calendarView;
    private View contentView;
    private float downY;
    private boolean dragging;

    public CalendarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content view is taken to be the first child after the CalendarView; the library
        // instead finds it through the calendar_content_view_id attribute, which this stub does
        // not read.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                calendarView = (CalendarView) child;
            } else if (calendarView != null && contentView == null) {
                contentView = child;
            }
        }
    }

    /**
     * 是否展开了
     */
    public boolean isExpand() {
        return calendarView == null || !calendarView.isWeekMode();
    }

    /**
     * 展开
     */
    public boolean expand() {
        if (calendarView == null || isExpand()) {
            return false;
        }
        calendarView.setWeekMode(false);
        return true;
    }

    private boolean shrink() {
        if (calendarView == null || !isExpand()) {
            return false;
        }
        calendarView.setWeekMode(true);
        return true;
    }

    private boolean contentAtTop() {
        if (contentView instanceof CalendarScrollView) {
            return ((CalendarScrollView) contentView).isScrollToTop();
        }
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    /**
     * Whether a move of dy from the touch-down starts a drag of the calendar.
     */
    private boolean startsDrag(float dy) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return contentView != null && downY >= contentView.getTop()
                && ((dy < -slop && isExpand()) || (dy > slop && !isExpand() && contentAtTop()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsDrag(event.getY() - downY);
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || startsDrag(event.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This stub switches mode at once on release. The library moves the calendar with
                // the finger and animates the rest of the way.
                if (dragging) {
                    if (event.getY() < downY) {
                        shrink();
                    } else {
                        expand();
                    }
                }
                dragging = false;
                break;
        }
        return true;
    }
}
