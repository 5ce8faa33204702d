/*
 * Connects VIPUpgradeActivity's annotated fields to views in its layout, and clears them again.
 * bind looks up each id with findRequiredView, casts the view to the field's type and assigns it.
 * The loadingView and tv_price views also get debounced click listeners that call the activity's
 * onClick. unbind nulls every field that bind set. The quoted descriptions name the field or
 * method in the finder's error messages when a view is missing or has the wrong type.
 */
package com.zennonex.memento.view.vip.upgrade;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

/**
 * Generic over T, so one binder serves VIPUpgradeActivity and any subclass.
 */
public class VIPUpgradeActivity$$ViewBinder<T extends VIPUpgradeActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required, so a layout missing any of these ids stops binding with an error
   * instead of leaving a field null.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; the same view is the target of both the cast and the listener before
    // the next assignment replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollerView'");
    target.mScrollerView = finder.castView(view, R.id.scrollView, "field 'mScrollerView'");
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView' and method 'onClick'");
    target.mLoadingView = finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap on the loading view reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The three price rows each bind a main text, a reduce text and a description in the same
    // pattern.
    view = finder.findRequiredView(source, R.id.tv_one, "field 'mTextOne'");
    target.mTextOne = finder.castView(view, R.id.tv_one, "field 'mTextOne'");
    view = finder.findRequiredView(source, R.id.tv_one_reduce, "field 'mTextOneReduce'");
    target.mTextOneReduce = finder.castView(view, R.id.tv_one_reduce, "field 'mTextOneReduce'");
    view = finder.findRequiredView(source, R.id.tv_one_desc, "field 'mTextOneDesc'");
    target.mTextOneDesc = finder.castView(view, R.id.tv_one_desc, "field 'mTextOneDesc'");
    view = finder.findRequiredView(source, R.id.tv_two, "field 'mTextTwo'");
    target.mTextTwo = finder.castView(view, R.id.tv_two, "field 'mTextTwo'");
    view = finder.findRequiredView(source, R.id.tv_two_reduce, "field 'mTextTwoReduce'");
    target.mTextTwoReduce = finder.castView(view, R.id.tv_two_reduce, "field 'mTextTwoReduce'");
    view = finder.findRequiredView(source, R.id.tv_two_desc, "field 'mTextTwoDesc'");
    target.mTextTwoDesc = finder.castView(view, R.id.tv_two_desc, "field 'mTextTwoDesc'");
    view = finder.findRequiredView(source, R.id.tv_three, "field 'mTextThree'");
    target.mTextThree = finder.castView(view, R.id.tv_three, "field 'mTextThree'");
    view = finder.findRequiredView(source, R.id.tv_three_reduce, "field 'mTextThreeReduce'");
    target.mTextThreeReduce = finder.castView(view, R.id.tv_three_reduce, "field 'mTextThreeReduce'");
    view = finder.findRequiredView(source, R.id.tv_three_desc, "field 'mTextThreeDesc'");
    target.mTextThreeDesc = finder.castView(view, R.id.tv_three_desc, "field 'mTextThreeDesc'");
    // The row containers are bound in reverse order. The order has no effect, since each lookup is
    // independent.
    view = finder.findRequiredView(source, R.id.ll_three, "field 'mLinearThree'");
    target.mLinearThree = finder.castView(view, R.id.ll_three, "field 'mLinearThree'");
    view = finder.findRequiredView(source, R.id.ll_two, "field 'mLinearTwo'");
    target.mLinearTwo = finder.castView(view, R.id.ll_two, "field 'mLinearTwo'");
    view = finder.findRequiredView(source, R.id.ll_one, "field 'mLinearOne'");
    target.mLinearOne = finder.castView(view, R.id.ll_one, "field 'mLinearOne'");
    // The description and type texts are bound last; the activity fills them from the user's end
    // date and the loaded price.
    view = finder.findRequiredView(source, R.id.tv_vip_desc, "field 'mTextVIPDesc'");
    target.mTextVIPDesc = finder.castView(view, R.id.tv_vip_desc, "field 'mTextVIPDesc'");
    view = finder.findRequiredView(source, R.id.tv_vip_type, "field 'mTextVIPType'");
    target.mTextVIPType = finder.castView(view, R.id.tv_vip_type, "field 'mTextVIPType'");
    // tv_price is looked up only to attach a click listener. No field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_price, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every view field, so the activity no longer holds its views after unbinding. The
   * listeners attached in bind are not removed here.
   */
  public void unbind(T target) {
    target.mScrollerView = null;
    target.mLoadingView = null;
    target.mTextOne = null;
    target.mTextOneReduce = null;
    target.mTextOneDesc = null;
    target.mTextTwo = null;
    target.mTextTwoReduce = null;
    target.mTextTwoDesc = null;
    target.mTextThree = null;
    target.mTextThreeReduce = null;
    target.mTextThreeDesc = null;
    target.mLinearThree = null;
    target.mLinearTwo = null;
    target.mLinearOne = null;
    target.mTextVIPDesc = null;
    target.mTextVIPType = null;
  }
}
