/*
 * ButterKnife binder for the phone-lock screen. It fills the four @Bind fields and routes clicks
 * on the keyboard icon to the activity's onClick.
 */
package com.zennonex.memento.view.privacy.phone.lock;

import android.view.View;

import com.zennonex.memento.R;

public class LockPhonePrivacyActivity$$ViewBinder<T extends com.zennonex.memento.view.privacy.phone.lock.LockPhonePrivacyActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.privacyView, "field 'mPrivacyView'");
    target.mPrivacyView = finder.castView(view, R.id.privacyView, "field 'mPrivacyView'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTextTip'");
    target.mTextTip = finder.castView(view, R.id.tv_tip, "field 'mTextTip'");
    // This view is both bound to a field and given a click listener. DebouncingOnClickListener
    // ignores further clicks that arrive right after one it has just handled.
    view = finder.findRequiredView(source, R.id.iv_keyboard, "field 'mImageKeyboard' and method 'onClick'");
    target.mImageKeyboard = finder.castView(view, R.id.iv_keyboard, "field 'mImageKeyboard'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listener set in bind remains on the
   * view.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mPrivacyView = null;
    target.mTextTip = null;
    target.mImageKeyboard = null;
  }
}
