/*
 * Connects the change-email layout to its activity: bind looks up each required view by id and
 * stores the five widget fields. It routes clicks on the modify button, the code button and the
 * back icon through a debouncing listener to the activity's onClick. unbind clears the fields.
 */
package com.zennonex.memento.view.security.email;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

public class ModifyEmailActivity$$ViewBinder<T extends ModifyEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description if the id is missing, so the layout must
    // contain every id used here.
    target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'"), R.id.loadingView, "field 'mLoadingView'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_modify_email, "field 'mBtnReset' and method 'onClick'");
    target.mBtnReset = finder.castView(view, R.id.tv_modify_email, "field 'mBtnReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEditEmail = finder.castView(finder.findRequiredView(source, R.id.et_email, "field 'mEditEmail'"), R.id.et_email, "field 'mEditEmail'");
    target.mEditCode = finder.castView(finder.findRequiredView(source, R.id.et_code, "field 'mEditCode'"), R.id.et_code, "field 'mEditCode'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'mTextCount' and method 'onClick'");
    target.mTextCount = finder.castView(view, R.id.tv_code, "field 'mTextCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon gets only a click listener, with no field.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
    target.mBtnReset = null;
    target.mEditEmail = null;
    target.mEditCode = null;
    target.mTextCount = null;
  }
}
