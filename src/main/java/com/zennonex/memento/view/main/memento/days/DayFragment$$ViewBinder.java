/*
 * Connects a DayFragment to its inflated layout. bind looks up nine required views by id and
 * stores four of them in the fragment's fields. It also sends clicks on six of them to the
 * fragment's single onClick method. Each lookup is required, so a layout that lacks any of these
 * ids makes bind fail instead of leaving a field null. unbind sets the four fields back to null.
 */
package com.zennonex.memento.view.main.memento.days;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class DayFragment$$ViewBinder<T extends DayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last string only names the member in the error that is raised when the id is absent.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.tv_title, "field 'mTextTitle'");
    // The calendar icon is stored in a field and also gets a click handler, so one lookup serves
    // both uses.
    view = finder.findRequiredView(source, R.id.iv_calendar, "field 'mImageCalendar' and method 'onClick'");
    target.mImageCalendar = finder.castView(view, R.id.iv_calendar, "field 'mImageCalendar'");
    // The debouncing listener ignores clicks that arrive before its posted reset runs, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tool_bar, "field 'mLinearTool'");
    target.mLinearTool = finder.castView(view, R.id.ll_tool_bar, "field 'mLinearTool'");
    view = finder.findRequiredView(source, R.id.ll_select_bar, "field 'mLinearSelect'");
    target.mLinearSelect = finder.castView(view, R.id.ll_select_bar, "field 'mLinearSelect'");
    // These five views are looked up only to attach the click handler; the fragment keeps no field
    // for them.
    view = finder.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_move_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_delete_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_select_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the four fields are cleared. The click listeners stay on their views and still refer to
   * target.
   */
  @Override public void unbind(T target) {
    target.mTextTitle = null;
    target.mImageCalendar = null;
    target.mLinearTool = null;
    target.mLinearSelect = null;
  }
}
