/*
 * Attaches the paged story screen's views to its fields. Each id is looked up as required and cast
 * to the field's type where the field is not a plain View. The previous and next frames also
 * forward clicks to the activity's onClick through debouncing listeners. unbind clears all five
 * fields so the activity no longer refers to the detached views.
 */
package com.zennonex.memento.view.detail.story.page;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.page.PageWidget;

public class PageStoryDetailActivity$$ViewBinder<T extends com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pageWidget, "field 'mPageWidget'");
    target.mPageWidget = finder.castView(view, R.id.pageWidget, "field 'mPageWidget'");
    view = finder.findRequiredView(source, R.id.fl_root, "field 'mFrameRoot'");
    target.mFrameRoot = finder.castView(view, R.id.fl_root, "field 'mFrameRoot'");
    view = finder.findRequiredView(source, R.id.nightView, "field 'mNightView'");
    // The night overlay is declared as a plain View, so it is assigned without a cast.
    target.mNightView = view;
    // One lookup serves both the field and the click listener, so the same view gets both.
    view = finder.findRequiredView(source, R.id.fl_pre, "field 'mFramePre' and method 'onClick'");
    target.mFramePre = finder.castView(view, R.id.fl_pre, "field 'mFramePre'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_next, "field 'mFrameNext' and method 'onClick'");
    target.mFrameNext = finder.castView(view, R.id.fl_next, "field 'mFrameNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPageWidget = null;
    target.mFrameRoot = null;
    target.mNightView = null;
    target.mFramePre = null;
    target.mFrameNext = null;
  }
}
