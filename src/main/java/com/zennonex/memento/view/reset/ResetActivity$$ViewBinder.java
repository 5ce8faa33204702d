/*
 * Finds each required view in the activity's layout by id and casts it into the matching
 * ResetActivity field. Clicks on the reset button, the code button and the back view go through a
 * debouncing listener to the activity's single onClick, which switches on the view id. unbind
 * clears the six view fields but leaves the listeners attached.
 */
package com.zennonex.memento.view.reset;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class ResetActivity$$ViewBinder<T extends ResetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
    // The reset button needs both a field and a click listener. The description text names both,
    // because a lookup failure reports this string.
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'mBtnReset' and method 'onClick'");
    target.mBtnReset = finder.castView(view, R.id.tv_reset, "field 'mBtnReset'");
    // The debouncing listener drops taps that arrive in quick succession, so a double tap yields
    // one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_email, "field 'mEditEmail'");
    target.mEditEmail = finder.castView(view, R.id.et_email, "field 'mEditEmail'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEditPwd'");
    target.mEditPwd = finder.castView(view, R.id.et_pwd, "field 'mEditPwd'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'mEditCode'");
    target.mEditCode = finder.castView(view, R.id.et_code, "field 'mEditCode'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'mTextCount' and method 'onClick'");
    target.mTextCount = finder.castView(view, R.id.tv_code, "field 'mTextCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view has no field: it is looked up only to attach the listener, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
    target.mBtnReset = null;
    target.mEditEmail = null;
    target.mEditPwd = null;
    target.mEditCode = null;
    target.mTextCount = null;
  }
}
