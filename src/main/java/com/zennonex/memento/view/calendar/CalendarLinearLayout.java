/*
 * Lets CalendarLayout ask whether the content under the calendar is scrolled to its top. It asks
 * the current page of a ViewPager that must be this layout's second child. The pager adapter is
 * looked up on the first call that finds such a child, then cached in a field and reused.
 */
package com.zennonex.memento.view.calendar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.haibin.calendarview.CalendarLayout;
import com.zennonex.memento.base.fragment.FragmentListPagerAdapter;

public class CalendarLinearLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {

    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lookup casts the pager's adapter to FragmentListPagerAdapter without a check, so the
     * pager must use that adapter type.
     */
    private FragmentListPagerAdapter mPagerAdapter;

    @Override
    public boolean isScrollToTop() {
        if (mPagerAdapter == null &&
                getChildCount() > 1 &&
                getChildAt(1) instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) getChildAt(1);
            mPagerAdapter = (FragmentListPagerAdapter) viewPager.getAdapter();
        }

        // Returns false while no adapter has been found, for example when there is only one child
        // or the second child is not a ViewPager.
        return mPagerAdapter != null && ((CalendarPageView) mPagerAdapter.getCurrentFragment()).isAtTop();
    }
}
