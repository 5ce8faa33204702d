/*
 * Butter Knife binder that finds the fontRecyclerView view in the source, assigns it to the
 * fragment's mRecyclerView, and clears that field again on unbind.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

// Generated code from Butter Knife. Do not modify!
public class FontFragment$$ViewBinder<T extends FontFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, naming the field in its message.
    view = finder.findRequiredView(source, R.id.fontRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.fontRecyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
