/*
 * Connects the guide screen's done button to the activity: bind looks up the required view and
 * forwards its clicks to onClick through a debouncing listener, while unbind has nothing to
 * release because no fields are stored.
 */
package com.zennonex.memento.view.detail.story.page;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class PageGuideActivity$$ViewBinder<T extends com.zennonex.memento.view.detail.story.page.PageGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_done, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
