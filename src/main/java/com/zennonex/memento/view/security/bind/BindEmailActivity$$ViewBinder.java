/*
 * Wires the bind-email screen to its layout. bind looks up each required view by id, casts it into
 * the activity's field, and routes clicks on the submit button, the code label and the back icon
 * to the activity's single onClick. unbind clears the fields so the activity no longer holds the
 * views.
 */
package com.zennonex.memento.view.security.bind;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class BindEmailActivity$$ViewBinder<T extends BindEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // every id used here must exist in it.
    view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.tv_bind_email, "field 'mBtnReset' and method 'onClick'");
    target.mBtnReset = finder.castView(view, R.id.tv_bind_email, "field 'mBtnReset'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_email, "field 'mEditEmail'");
    target.mEditEmail = finder.castView(view, R.id.et_email, "field 'mEditEmail'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'mEditCode'");
    target.mEditCode = finder.castView(view, R.id.et_code, "field 'mEditCode'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEditPwd'");
    target.mEditPwd = finder.castView(view, R.id.et_pwd, "field 'mEditPwd'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'mTextCount' and method 'onClick'");
    target.mTextCount = finder.castView(view, R.id.tv_code, "field 'mTextCount'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon gets only a listener and no field.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Listeners stay on the views; only the field references are cleared.
   */
  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
    target.mBtnReset = null;
    target.mEditEmail = null;
    target.mEditCode = null;
    target.mEditPwd = null;
    target.mTextCount = null;
  }
}
