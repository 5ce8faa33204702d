/*
 * Binds the view with id viewPager to HomeActivity.mViewPager when the layout is attached, and
 * sets the reference back to null on unbind.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.HomeViewPager;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // This is a required lookup: an absent id raises an error naming the field rather than leaving
    // mViewPager null.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
  }
}
