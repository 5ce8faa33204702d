/*
 * Binds PastFileFragment's calendar ImageView and routes taps on the calendar and add buttons to
 * the fragment's onClick through ButterKnife's debouncing listener, which drops rapid repeat
 * clicks.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class PastFileFragment$$ViewBinder<T extends PastFileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails binding at once if the layout lacks this id, so both ids must exist
    // in the fragment's layout.
    view = finder.findRequiredView(source, R.id.iv_calendar, "field 'mImageCalendar' and method 'onClick'");
    target.mImageCalendar = finder.castView(view, R.id.iv_calendar, "field 'mImageCalendar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_past_file, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners stay on the views and keep a reference to the
   * target.
   */
  @Override public void unbind(T target) {
    target.mImageCalendar = null;
  }
}
