/*
 * Connects CalendarStoryActivity to its inflated layout: bind looks up each required view by id,
 * casts it into the matching activity field, and routes clicks on four views to target.onClick
 * through debouncing listeners. unbind clears the same seven fields. This is what fills the fields
 * the activity reads from initViews onward.
 */
package com.zennonex.memento.view.main.calendar.story;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class CalendarStoryActivity$$ViewBinder<T extends CalendarStoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent from the layout, so a
   * renamed or removed view breaks bind rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mTextDate = finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'mTextDate'"), R.id.tv_date, "field 'mTextDate'");
    target.mCalendarLayout = finder.castView((View) finder.findRequiredView(source, R.id.calendarLayout, "field 'mCalendarLayout'"), R.id.calendarLayout, "field 'mCalendarLayout'");
    target.mCalendarView = finder.castView((View) finder.findRequiredView(source, R.id.calendarView, "field 'mCalendarView'"), R.id.calendarView, "field 'mCalendarView'");
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
    target.mLinearBottom = finder.castView((View) finder.findRequiredView(source, R.id.ll_bottom, "field 'mLinearBottom'"), R.id.ll_bottom, "field 'mLinearBottom'");
    target.mFrameLayoutTop = finder.castView((View) finder.findRequiredView(source, R.id.fl_layout_top, "field 'mFrameLayoutTop'"), R.id.fl_layout_top, "field 'mFrameLayoutTop'");
    // iv_today is looked up once and used both as the mImageToday field and as a click source, so
    // the activity gets a reference and a listener from the same view.
    view = finder.findRequiredView(source, R.id.iv_today, "field 'mImageToday' and method 'onClick'");
    target.mImageToday = finder.castView(view, R.id.iv_today, "field 'mImageToday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_date, iv_add and iv_back get only click listeners and no field, because the activity
    // never reads them except as the argument to onClick.
    view = finder.findRequiredView(source, R.id.ll_date, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the seven field references are cleared; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.mTextDate = null;
    target.mCalendarLayout = null;
    target.mCalendarView = null;
    target.mRecyclerView = null;
    target.mLinearBottom = null;
    target.mFrameLayoutTop = null;
    target.mImageToday = null;
  }
}
