/*
 * Copies the view with id recyclerView into the activity's mRecyclerView field when binding, and
 * clears that field again when unbinding.
 */
package com.zennonex.memento.view.privacy.memento;

import android.view.View;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

public class MementoPrivacyActivity$$ViewBinder<T extends MementoPrivacyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
