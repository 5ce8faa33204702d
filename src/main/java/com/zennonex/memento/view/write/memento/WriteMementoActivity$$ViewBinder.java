/*
 * Connects WriteMementoActivity's view fields and click handling to a layout source through
 * ButterKnife's Finder. bind looks up each required view by resource ID and casts it into the
 * matching target field. For the six clickable IDs it also attaches a debouncing listener that
 * forwards the click to target.onClick, where the activity switches on the view ID. unbind nulls
 * the ten view fields, so bind must run before the activity reads any of them.
 */
package com.zennonex.memento.view.write.memento;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class WriteMementoActivity$$ViewBinder<T extends WriteMementoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The description string is what the finder reports when a required view is absent from the
    // source.
    target.mEditName = finder.castView((View) finder.findRequiredView(source, R.id.et_name, "field 'mEditName'"), R.id.et_name, "field 'mEditName'");
    target.mEditDesc = finder.castView((View) finder.findRequiredView(source, R.id.et_desc, "field 'mEditDesc'"), R.id.et_desc, "field 'mEditDesc'");
    // The view variable is reused for every ID that needs a click listener, whether or not it is
    // also stored in a field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_cover, "field 'mImageCover' and method 'onClick'");
    target.mImageCover = finder.castView(view, R.id.iv_cover, "field 'mImageCover'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous debounced
    // click has been handled, which guards against double taps on save or back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextDate = finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'mTextDate'"), R.id.tv_date, "field 'mTextDate'");
    target.mTextDay = finder.castView((View) finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'"), R.id.tv_day, "field 'mTextDay'");
    target.mTextMonth = finder.castView((View) finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'"), R.id.tv_month, "field 'mTextMonth'");
    target.mTextYear = finder.castView((View) finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'"), R.id.tv_year, "field 'mTextYear'");
    target.mImageAddCover = finder.castView((View) finder.findRequiredView(source, R.id.iv_add_cover, "field 'mImageAddCover'"), R.id.iv_add_cover, "field 'mImageAddCover'");
    view = (View) finder.findRequiredView(source, R.id.iv_memento_password, "field 'mImagePwd' and method 'onClick'");
    target.mImagePwd = finder.castView(view, R.id.iv_memento_password, "field 'mImagePwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextAddCover = finder.castView((View) finder.findRequiredView(source, R.id.tv_add_cover, "field 'mTextAddCover'"), R.id.tv_add_cover, "field 'mTextAddCover'");
    // ll_add_cover, ll_date, iv_save and iv_back get only a listener and are not stored in any
    // field, so unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.ll_add_cover, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_date, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mEditName = null;
    target.mEditDesc = null;
    target.mImageCover = null;
    target.mTextDate = null;
    target.mTextDay = null;
    target.mTextMonth = null;
    target.mTextYear = null;
    target.mImageAddCover = null;
    target.mImagePwd = null;
    target.mTextAddCover = null;
  }
}
