/*
 * Connects AboutActivity to its inflated layout. bind looks up the version text view and stores it
 * in mTextVersion, then gives each of four views a click listener that forwards to target.onClick,
 * which tells them apart by view id. unbind clears only the stored field, so the listeners stay on
 * the views.
 */
package com.zennonex.memento.view.about;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class AboutActivity$$ViewBinder<T extends com.zennonex.memento.view.about.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the
    // member in that error.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'mTextVersion'");
    target.mTextVersion = finder.castView(view, R.id.tv_version, "field 'mTextVersion'");
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_qq, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mTextVersion = null;
  }
}
