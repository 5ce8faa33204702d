/*
 * Wires LoginActivity's views to its fields and its click handling. bind looks up each required
 * view in source, casts it into the matching field and, for eight clickable views, installs a
 * debouncing listener that forwards the click to target.onClick, where the view id picks the
 * action. unbind clears only the five view fields.
 */
package com.zennonex.memento.view.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every id
    // bound here must exist in the inflated layout.
    target.mEditEmail = finder.castView((View) finder.findRequiredView(source, R.id.et_email, "field 'mEditEmail'"), R.id.et_email, "field 'mEditEmail'");
    target.mEditPwd = finder.castView((View) finder.findRequiredView(source, R.id.et_pwd, "field 'mEditPwd'"), R.id.et_pwd, "field 'mEditPwd'");
    target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'"), R.id.loadingView, "field 'mLoadingView'");
    target.mTextTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTextTitle'"), R.id.tv_title, "field 'mTextTitle'");
    // tv_login is both a field and a click source, so one lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.tv_login, "field 'mTextLogin' and method 'onClick'");
    target.mTextLogin = finder.castView(view, R.id.tv_login, "field 'mTextLogin'");
    // Butter Knife's debouncing listener suppresses repeated clicks that arrive in quick
    // succession, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_forget, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_go, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_terms, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_login_qq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_login_wx, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind still capture target until the views
   * themselves are released.
   */
  @Override
  public void unbind(T target) {
    target.mEditEmail = null;
    target.mEditPwd = null;
    target.mLoadingView = null;
    target.mTextTitle = null;
    target.mTextLogin = null;
  }
}
