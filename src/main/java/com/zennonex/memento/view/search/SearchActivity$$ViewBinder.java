/*
 * Binds the search screen's layout views into SearchActivity's fields and sends clicks on the
 * clear icon and the cancel text to its onClick. unbind nulls the four bound fields.
 */
package com.zennonex.memento.view.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, and the description string names the field and
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'mImageClear' and method 'onClick'");
    target.mImageClear = finder.castView(view, R.id.iv_clear, "field 'mImageClear'");
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so doClick
    // forwards a burst of taps as a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEditSearch'");
    target.mEditSearch = finder.castView(view, R.id.et_search, "field 'mEditSearch'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    // The cancel view has no field and is looked up only so the click handler can be attached.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mImageClear = null;
    target.mEditSearch = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
