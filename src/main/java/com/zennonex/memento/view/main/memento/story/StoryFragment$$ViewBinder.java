/*
 * Connects the StoryFragment layout to the fragment. bind looks up six views by id into the
 * fragment's fields and gives seven clickable views a debounced listener that forwards to the
 * fragment's onClick, which tells them apart by view id. Every lookup is required, so a missing id
 * makes bind fail, and the quoted description names the field or method in the error. unbind
 * clears the six field references, while the click listeners stay attached to the views.
 */
package com.zennonex.memento.view.main.memento.story;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class StoryFragment$$ViewBinder<T extends StoryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for each lookup. Because this class assigns the fragment's fields
   * directly, those fields cannot be private.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.tv_title, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.iv_calendar, "field 'mImageCalendar' and method 'onClick'");
    target.mImageCalendar = finder.castView(view, R.id.iv_calendar, "field 'mImageCalendar'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_draft, "field 'mImageDraft' and method 'onClick'");
    target.mImageDraft = finder.castView(view, R.id.iv_draft, "field 'mImageDraft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tool_bar, "field 'mLinearTool'");
    target.mLinearTool = finder.castView(view, R.id.ll_tool_bar, "field 'mLinearTool'");
    view = finder.findRequiredView(source, R.id.ll_select_bar, "field 'mLinearSelect'");
    target.mLinearSelect = finder.castView(view, R.id.ll_select_bar, "field 'mLinearSelect'");
    view = finder.findRequiredView(source, R.id.tv_draft_count, "field 'mTextDraftCount'");
    target.mTextDraftCount = finder.castView(view, R.id.tv_draft_count, "field 'mTextDraftCount'");
    // These five views are bound for clicks only and get no field.
    view = finder.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_move_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_delete_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_select_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields are nulled; the listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.mTextTitle = null;
    target.mImageCalendar = null;
    target.mImageDraft = null;
    target.mLinearTool = null;
    target.mLinearSelect = null;
    target.mTextDraftCount = null;
  }
}
