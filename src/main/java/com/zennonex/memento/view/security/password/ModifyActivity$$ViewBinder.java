/*
 * Connects ModifyActivity to its views. bind looks up five views in the source by id, casts each
 * to its field's type and stores it on the target. It also sends clicks on the submit view and the
 * back icon to target.onClick through debouncing listeners. unbind clears the same five fields and
 * leaves the listeners attached.
 */
package com.zennonex.memento.view.security.password;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

public class ModifyActivity$$ViewBinder<T extends com.zennonex.memento.view.security.password.ModifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every id bound here must exist there.
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'mEditPwd'");
    target.mEditPwd = finder.castView(view, R.id.et_old_pwd, "field 'mEditPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'mEditNewPwd'");
    target.mEditNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'mEditNewPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd_again, "field 'mEditNewPwdAgain'");
    target.mEditNewPwdAgain = finder.castView(view, R.id.et_new_pwd_again, "field 'mEditNewPwdAgain'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
    // The submit view both fills mBtnReset and gets a click listener, so the one found view is
    // reused for both steps.
    view = finder.findRequiredView(source, R.id.tv_modify, "field 'mBtnReset' and method 'onClick'");
    target.mBtnReset = finder.castView(view, R.id.tv_modify, "field 'mBtnReset'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The back icon only gets a listener and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mEditPwd = null;
    target.mEditNewPwd = null;
    target.mEditNewPwdAgain = null;
    target.mLoadingView = null;
    target.mBtnReset = null;
  }
}
