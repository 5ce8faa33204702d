/*
 * Binds the views of a CalendarActivity layout into the activity's fields and routes clicks on the
 * date row to the activity's onClick. For each field, bind looks up the view by id through the
 * finder, casts it to the field's type and stores it; the quoted text names the field in the
 * finder's error message. unbind sets the same seven fields back to null, so the activity must not
 * read them after unbinding.
 */
package com.zennonex.memento.view.calendar;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class CalendarActivity$$ViewBinder<T extends CalendarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'");
    target.mTextDay = finder.castView(view, R.id.tv_day, "field 'mTextDay'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'");
    target.mTextMonth = finder.castView(view, R.id.tv_month, "field 'mTextMonth'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'");
    target.mTextYear = finder.castView(view, R.id.tv_year, "field 'mTextYear'");
    view = finder.findRequiredView(source, R.id.calendarLayout, "field 'mCalendarLayout'");
    target.mCalendarLayout = finder.castView(view, R.id.calendarLayout, "field 'mCalendarLayout'");
    view = finder.findRequiredView(source, R.id.calendarView, "field 'mCalendarView'");
    target.mCalendarView = finder.castView(view, R.id.calendarView, "field 'mCalendarView'");
    // The ll_date view is only fetched for its click listener and is not stored in a field. Each
    // click passes through DebouncingOnClickListener and then on to target.onClick with the
    // clicked view.
    view = finder.findRequiredView(source, R.id.ll_date, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listener set in bind stays on the ll_date view, because this method only clears
   * fields.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mTextDay = null;
    target.mTextMonth = null;
    target.mTextYear = null;
    target.mCalendarLayout = null;
    target.mCalendarView = null;
  }
}
