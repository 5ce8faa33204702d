/*
 * Binds MementoHomeActivity's layout views into its fields and routes taps on the three tab
 * containers to its onClick, then clears those fields again in unbind. Each lookup is a required
 * one that fails with the quoted field or method description when the id is missing from the
 * layout. The three arrays keep the order story, past file, day, which the activity treats as tab
 * indices 0, 1 and 2. Clicks go through ButterKnife's DebouncingOnClickListener, so repeated taps
 * in quick succession are debounced before reaching onClick.
 */
package com.zennonex.memento.view.main.memento.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class MementoHomeActivity$$ViewBinder<T extends MementoHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mNavBar = finder.castView(finder.findRequiredView(source, R.id.ll_nav_bar, "field 'mNavBar'"), R.id.ll_nav_bar, "field 'mNavBar'");
    target.mViewBorder = finder.findRequiredView(source, R.id.viewBorder, "field 'mViewBorder'");
    // All three containers share the target's single onClick, which tells the tabs apart by
    // v.getId().
    view = finder.findRequiredView(source, R.id.fl_story, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_past_file, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_day, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // Array order must match the indices used by onClick and switchTab: story 0, past file 1, day
    // 2; the text and indicator arrays below follow the same order.
    target.mImageViews = ButterKnife.Finder.arrayOf(finder.<ImageView>findRequiredView(source, R.id.iv_story, "field 'mImageViews'"),finder.<ImageView>findRequiredView(source, R.id.iv_past_file, "field 'mImageViews'"),finder.<ImageView>findRequiredView(source, R.id.iv_day, "field 'mImageViews'"));
    target.mTextViews = ButterKnife.Finder.arrayOf(finder.<FontTextView>findRequiredView(source, R.id.tv_story, "field 'mTextViews'"),finder.<FontTextView>findRequiredView(source, R.id.tv_past_file, "field 'mTextViews'"),finder.<FontTextView>findRequiredView(source, R.id.tv_day, "field 'mTextViews'"));
    target.mIndicatorViews = ButterKnife.Finder.arrayOf(finder.<View>findRequiredView(source, R.id.indicator_story, "field 'mIndicatorViews'"),finder.<View>findRequiredView(source, R.id.indicator_past_file, "field 'mIndicatorViews'"),finder.<View>findRequiredView(source, R.id.indicator_day, "field 'mIndicatorViews'"));
  }

  @Override
  public void unbind(T target) {
    // After these fields are nulled, the activity's animation callbacks see null arrays and return
    // early instead of touching released views.
    target.mNavBar = null;
    target.mViewBorder = null;
    target.mImageViews = null;
    target.mTextViews = null;
    target.mIndicatorViews = null;
  }
}
