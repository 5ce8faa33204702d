/*
 * Binds HelpActivity by storing the required recyclerView in mRecyclerView and forwarding
 * debounced clicks on iv_back to target.onClick. findRequiredView throws when either id is missing
 * from source. unbind nulls mRecyclerView but leaves the listener on the back view.
 */
package com.zennonex.memento.view.about;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class HelpActivity$$ViewBinder<T extends com.zennonex.memento.view.about.HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
