/*
 * Binds four views of LockMementoPrivacyActivity by id and routes clicks on the keyboard icon to
 * the activity's onClick. Unbinding nulls every bound field, so the activity must not use them
 * afterwards.
 */
package com.zennonex.memento.view.privacy.memento.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class LockMementoPrivacyActivity$$ViewBinder<T extends LockMementoPrivacyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    // findRequiredView is used for each field, so every one of these ids must exist in the bound
    // layout.
    view = finder.findRequiredView(source, R.id.privacyView, "field 'mPrivacyView'");
    target.mPrivacyView = finder.castView(view, R.id.privacyView, "field 'mPrivacyView'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTextTip'");
    target.mTextTip = finder.castView(view, R.id.tv_tip, "field 'mTextTip'");
    view = finder.findRequiredView(source, R.id.iv_keyboard, "field 'mImageKeyboard' and method 'onClick'");
    target.mImageKeyboard = finder.castView(view, R.id.iv_keyboard, "field 'mImageKeyboard'");
    // The debouncing wrapper forwards clicks on iv_keyboard to target.onClick, which switches the
    // screen from fingerprint to keypad input.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listener set on the keyboard view stays
   * attached to it.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mPrivacyView = null;
    target.mTextTip = null;
    target.mImageKeyboard = null;
  }
}
