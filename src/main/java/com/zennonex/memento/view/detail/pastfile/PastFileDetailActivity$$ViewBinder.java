/*
 * Wires PastFileDetailActivity's annotated fields and click handler to its layout when bind is
 * called with a finder and a source. Each field is looked up by resource id and cast to the
 * field's type, and the image, edit, back and share views all route clicks to the activity's
 * single onClick. The unbind call clears the same six fields afterwards.
 */
package com.zennonex.memento.view.detail.pastfile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class PastFileDetailActivity$$ViewBinder<T extends PastFileDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted description when the id is missing from the layout,
    // so a layout change shows up when the screen is opened, not later as a null field.
    view = finder.findRequiredView(source, R.id.iv_past_file, "field 'mImagePastFile' and method 'onClick'");
    target.mImagePastFile = finder.castView(view, R.id.iv_past_file, "field 'mImagePastFile'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap triggers onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'mTextName'"), R.id.tv_name, "field 'mTextName'");
    target.mTextContent = finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'mTextContent'"), R.id.tv_content, "field 'mTextContent'");
    target.mTextDate = finder.castView(finder.findRequiredView(source, R.id.tv_date, "field 'mTextDate'"), R.id.tv_date, "field 'mTextDate'");
    target.mShareView = finder.castView(finder.findRequiredView(source, R.id.pastFileShareViw, "field 'mShareView'"), R.id.pastFileShareViw, "field 'mShareView'");
    target.mToolBarLayout = finder.castView(finder.findRequiredView(source, R.id.toolbar_layout, "field 'mToolBarLayout'"), R.id.toolbar_layout, "field 'mToolBarLayout'");
    view = finder.findRequiredView(source, R.id.iv_edit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners stay on the views, which still hold the
   * target until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.mImagePastFile = null;
    target.mTextName = null;
    target.mTextContent = null;
    target.mTextDate = null;
    target.mShareView = null;
    target.mToolBarLayout = null;
  }
}
