/*
 * Hosts the list below the calendar and answers CalendarLayout's CalendarScrollView query about
 * whether that list is scrolled to its top.
 */
package com.zennonex.memento.view.main.calendar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.haibin.calendarview.CalendarLayout;
import com.zennonex.memento.R;

public class CalendarLinearLayout extends FrameLayout implements CalendarLayout.CalendarScrollView {

    private RecyclerView recyclerView;

    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isScrollToTop() {
        // The child with id recyclerView is looked up on first call and cached; if none exists the
        // method returns false and retries the lookup on each call.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        }
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0;
    }
}
