/*
 * Connects LockDesktopActivity's bound fields to its layout: bind looks up the keypad grid,
 * privacy view and tip text by id and casts each into the target's field, and unbind clears the
 * fields again.
 */
package com.zennonex.memento.view.desktop.lock;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.PrivacyView;

public class LockDesktopActivity$$ViewBinder<T extends LockDesktopActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent, so a layout
    // missing any of these views stops binding.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.privacyView, "field 'mPrivacyView'");
    target.mPrivacyView = finder.castView(view, R.id.privacyView, "field 'mPrivacyView'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTextTip'");
    target.mTextTip = finder.castView(view, R.id.tv_tip, "field 'mTextTip'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mPrivacyView = null;
    target.mTextTip = null;
  }
}
