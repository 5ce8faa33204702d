/*
 * Shows a calendar with a day, month and year header and, below it, a pager of three fragments.
 * Once the layout's views are bound, initListeners fills the header, builds the pager adapter and
 * registers this activity for select, month and year events from the calendar view. Each selection
 * rewrites the header and passes the date as milliseconds to every pager fragment, each cast to
 * CalendarPageView. Tapping the date row expands the calendar layout first, and once it is
 * expanded, opens the year picker.
 */
package com.zennonex.memento.view.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.fragment.FragmentListPagerAdapter;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.view.calendar.day.CalendarDayFragment;
import com.zennonex.memento.view.calendar.pastfile.CalendarPastFileFragment;
import com.zennonex.memento.view.calendar.story.CalendarStoryFragment;
import com.zennonex.memento.widget.TabScaleTextLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历
 */

public class CalendarActivity extends BaseActivity
        implements View.OnClickListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnYearChangeListener,
        BaseRecyclerAdapter.OnItemClickListener,
        CalendarContract.CalendarMonthPresenter{
    /**
     * These seven fields are filled by the generated binder's bind and set to null in its unbind,
     * so they are only usable between those two calls.
     */
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.tabLayout)
    TabScaleTextLayout mTabLayout;

    @Bind(R.id.tv_day)
    TextView mTextDay;
    @Bind(R.id.tv_month)
    TextView mTextMonth;
    @Bind(R.id.tv_year)
    TextView mTextYear;
    @Bind(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @Bind(R.id.calendarView)
    CalendarView mCalendarView;

    /**
     * Null until initListeners runs; onCalendarSelect checks for that before it walks the
     * fragments.
     */
    private FragmentListPagerAdapter mPagerAdapter;
    /**
     * Replaced with a new instance on every onCalendarSelect call, not only created here.
     */
    private CalendarTitleFormatter mDateFormatter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    /**
     * Swipe-back is turned off for this screen.
     */
    @Override protected void initViews() {
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initListeners() {
        mDateFormatter = new CalendarTitleFormatter(this);
        // Day and year come from getCurDay and getCurYear, while the month title is formatted from
        // getSelectedCalendar.
        mTextDay.setText(String.valueOf(mCalendarView.getCurDay()));
        mTextMonth.setText(mDateFormatter.formatMonthTitle(mCalendarView.getSelectedCalendar()));
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));

        mPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());

        // Every fragment added here must implement CalendarPageView, because onCalendarSelect and
        // CalendarLinearLayout.isScrollToTop both cast pager fragments to that type.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CalendarStoryFragment.newInstance());
        fragments.add(CalendarPastFileFragment.newInstance());
        fragments.add(CalendarDayFragment.newInstance());
        mPagerAdapter.setFragments(fragments);
        mPagerAdapter.setTitles(ResourceUtils.getStringArray(R.array.dustbin));
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // The listeners are registered only after mPagerAdapter exists, so selection events from
        // here on can reach the fragments.
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnYearChangeListener(this);
    }

    @OnClick({ R.id.ll_date })
    @Override
    public void onClick(View v) {
        // Only ll_date is handled; a click from any other id falls through the switch and does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_date:
                // A tap first calls expand when isExpand() is false and stops there; only a second
                // tap passes the selected year to mCalendarView.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                    return;
                }
                mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                break;
        }
    }

    @Override public void onItemClick(View holder, int position, long id) {

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mDateFormatter = new CalendarTitleFormatter(this);
        mTextDay.setText(String.valueOf(calendar.getDay()));
        mTextMonth.setText(mDateFormatter.formatMonthTitle(calendar));
        mTextYear.setText(String.valueOf(calendar.getYear()));

        // This guard skips the fragment update for a selection that arrives before initListeners
        // has built the adapter; the header is still updated.
        if(mPagerAdapter != null){
            // The same toTimeMillis result goes to every page, so all three fragments track one
            // selected date.
            for (Fragment fragment : mPagerAdapter.getFragments()) {
                ((CalendarPageView) fragment).setSelectedDate(mDateFormatter.toTimeMillis(calendar));
            }
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override public void setKeyboardListener(CalendarContract.CalendarMonthView callback) {

    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }
}
