/*
 * Connects WritePastFileActivity's layout to its fields and its click handler through ButterKnife.
 * bind looks up each required view by id and casts it into the matching field. It also gives four
 * views debounced click listeners, and all four call the target's single onClick, which then
 * switches on the view id. unbind clears the eight view fields so the activity no longer refers to
 * those views; it leaves the click listeners in place.
 */
package com.zennonex.memento.view.write.pastfile;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class WritePastFileActivity$$ViewBinder<T extends WritePastFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in source. The quoted description names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'");
    // castView returns the view typed as the field being assigned, here TextView.
    target.mTextDay = finder.castView(view, R.id.tv_day, "field 'mTextDay'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'");
    target.mTextMonth = finder.castView(view, R.id.tv_month, "field 'mTextMonth'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'");
    target.mTextYear = finder.castView(view, R.id.tv_year, "field 'mTextYear'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'mEditTextName'");
    target.mEditTextName = finder.castView(view, R.id.et_name, "field 'mEditTextName'");
    view = finder.findRequiredView(source, R.id.et_desc, "field 'mEditTextDesc'");
    target.mEditTextDesc = finder.castView(view, R.id.et_desc, "field 'mEditTextDesc'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'mImageCover'");
    target.mImageCover = finder.castView(view, R.id.iv_cover, "field 'mImageCover'");
    view = finder.findRequiredView(source, R.id.iv_add_past_file, "field 'mImageAddPastFile'");
    target.mImageAddPastFile = finder.castView(view, R.id.iv_add_past_file, "field 'mImageAddPastFile'");
    view = finder.findRequiredView(source, R.id.tv_add_past_file, "field 'mTextAddPastFile'");
    target.mTextAddPastFile = finder.castView(view, R.id.tv_add_past_file, "field 'mTextAddPastFile'");
    // Each DebouncingOnClickListener drops a click that arrives too soon after the last one, so a
    // quick double tap reaches onClick once.
    view = finder.findRequiredView(source, R.id.ll_add_cover, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_date, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_save, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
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
    // Only the fields are nulled; the views keep their listeners, and those still refer to target.
    target.mTextDay = null;
    target.mTextMonth = null;
    target.mTextYear = null;
    target.mEditTextName = null;
    target.mEditTextDesc = null;
    target.mImageCover = null;
    target.mImageAddPastFile = null;
    target.mTextAddPastFile = null;
  }
}
