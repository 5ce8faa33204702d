/*
 * ButterKnife binder that fills the activity's three @Bind view fields from the inflated layout
 * and sets them back to null on unbind.
 */
package com.zennonex.memento.view.privacy.memento.set;

import android.view.View;

import com.zennonex.memento.R;

public class SetMementoPrivacyActivity$$ViewBinder<T extends com.zennonex.memento.view.privacy.memento.set.SetMementoPrivacyActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description when the id is absent, so every
    // bound id must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.privacyView, "field 'mPrivacyView'");
    target.mPrivacyView = finder.castView(view, R.id.privacyView, "field 'mPrivacyView'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTextTip'");
    target.mTextTip = finder.castView(view, R.id.tv_tip, "field 'mTextTip'");
  }

  /**
   * Dropping the references keeps the target from holding views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mPrivacyView = null;
    target.mTextTip = null;
  }
}
