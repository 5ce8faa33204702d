/*
 * Wires CalendarDayActivity's views for ButterKnife: bind() finds each required view by id in the
 * source, casts it into the matching activity field, and attaches click handlers that forward to
 * the activity's onClick, while unbind() clears the fields again. The ids here must match the
 * @Bind and @OnClick annotations on the activity, so adding or renaming a bound view means
 * changing both. The fields hold views only between bind and unbind.
 */
package com.zennonex.memento.view.main.calendar.day;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.RoundAngleFrameLayout;

public class CalendarDayActivity$$ViewBinder<T extends CalendarDayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout lacks the id,
    // so every id listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTextDate'");
    target.mTextDate = finder.castView(view, R.id.tv_date, "field 'mTextDate'");
    view = finder.findRequiredView(source, R.id.calendarLayout, "field 'mCalendarLayout'");
    target.mCalendarLayout = finder.castView(view, R.id.calendarLayout, "field 'mCalendarLayout'");
    view = finder.findRequiredView(source, R.id.calendarView, "field 'mCalendarView'");
    target.mCalendarView = finder.castView(view, R.id.calendarView, "field 'mCalendarView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'mLinearBottom'");
    target.mLinearBottom = finder.castView(view, R.id.ll_bottom, "field 'mLinearBottom'");
    view = finder.findRequiredView(source, R.id.fl_layout_top, "field 'mFrameLayoutTop'");
    target.mFrameLayoutTop = finder.castView(view, R.id.fl_layout_top, "field 'mFrameLayoutTop'");
    // iv_today is the one view bound both to a field and to a click handler, and its description
    // string names both uses for the error message.
    view = finder.findRequiredView(source, R.id.iv_today, "field 'mImageToday' and method 'onClick'");
    target.mImageToday = finder.castView(view, R.id.iv_today, "field 'mImageToday'");
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_date, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to their views.
    target.mTextDate = null;
    target.mCalendarLayout = null;
    target.mCalendarView = null;
    target.mRecyclerView = null;
    target.mLinearBottom = null;
    target.mFrameLayoutTop = null;
    target.mImageToday = null;
  }
}
