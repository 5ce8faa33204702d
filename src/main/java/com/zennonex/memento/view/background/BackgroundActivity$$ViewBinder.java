/*
 * Binds BackgroundActivity's views from its layout. It stores the recycler view in mRecyclerView
 * and routes taps on the add icon to the activity's onClick through a debouncing listener that
 * drops rapid repeat taps. findRequiredView fails if either id is missing from the layout. unbind
 * clears only the recycler view reference.
 */
package com.zennonex.memento.view.background;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class BackgroundActivity$$ViewBinder<T extends BackgroundActivity> implements ButterKnife.ViewBinder<T> {
	@Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

	@Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
