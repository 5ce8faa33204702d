/*
 * Binds the three views WebActivity marks with @Bind by looking each up by id in source and
 * storing it on the target. unbind clears those fields again.
 */
package com.zennonex.memento.view.about;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout, so
    // every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mLinearRoot'");
    target.mLinearRoot = finder.castView(view, R.id.ll_root, "field 'mLinearRoot'");
    view = finder.findRequiredView(source, R.id.nightView, "field 'mNightView'");
    target.mNightView = view;
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mLinearRoot = null;
    target.mNightView = null;
  }
}
