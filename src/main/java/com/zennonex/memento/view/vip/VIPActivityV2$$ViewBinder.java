/*
 * Connects VIPActivityV2's annotated fields and click handler to the views of its inflated layout.
 * bind looks up each view by resource id through the supplied Finder, casts it to the field's
 * declared type and stores it on the target. For the seven clickable ids it also installs a
 * debouncing listener that forwards to the target's single onClick, which then branches on the
 * view id. unbind later clears the same fields so the activity stops holding its views, while the
 * click listeners stay attached to the views themselves.
 */
package com.zennonex.memento.view.vip;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

/**
 * Typed to VIPActivityV2 or a subclass, and placed in the same package, so it can assign the
 * activity's package-visible fields directly.
 */
public class VIPActivityV2$$ViewBinder<T extends com.zennonex.memento.view.vip.VIPActivityV2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener below is attached to whatever view was
    // found just before it, so a lookup and its listener must stay adjacent when editing.
    View view;
    // findRequiredView throws an exception quoting the description string when the layout lacks
    // the id, so every id here must exist in the layout the activity inflates; castView fails the
    // same way if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.tv_vip_date, "field 'mTextVIPDate'");
    target.mTextVIPDate = finder.castView(view, R.id.tv_vip_date, "field 'mTextVIPDate'");
    view = finder.findRequiredView(source, R.id.tv_loading_tip, "field 'mTextLoadingTip'");
    target.mTextLoadingTip = finder.castView(view, R.id.tv_loading_tip, "field 'mTextLoadingTip'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTextPrice' and method 'onClick'");
    target.mTextPrice = finder.castView(view, R.id.tv_price, "field 'mTextPrice'");
    // DebouncingOnClickListener drops further clicks, on any view using it, until a re-enable it
    // posts to the main thread has run, then hands the accepted click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_create_content, "field 'mTextReduce'");
    target.mTextReduce = finder.castView(view, R.id.tv_create_content, "field 'mTextReduce'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollerView'");
    target.mScrollerView = finder.castView(view, R.id.scrollView, "field 'mScrollerView'");
    // The loading view is clickable so that a tap on it while prices are missing reaches onClick,
    // whose first check retries the price load.
    view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView' and method 'onClick'");
    target.mLoadingView = finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    view = finder.findRequiredView(source, R.id.ll_three, "field 'mLinearThree' and method 'onClick'");
    target.mLinearThree = finder.castView(view, R.id.ll_three, "field 'mLinearThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_two, "field 'mLinearTwo' and method 'onClick'");
    target.mLinearTwo = finder.castView(view, R.id.ll_two, "field 'mLinearTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_one, "field 'mLinearOne' and method 'onClick'");
    target.mLinearOne = finder.castView(view, R.id.ll_one, "field 'mLinearOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_alipay_select, "field 'mImageAlipay'");
    target.mImageAlipay = finder.castView(view, R.id.iv_alipay_select, "field 'mImageAlipay'");
    view = finder.findRequiredView(source, R.id.iv_wx_select, "field 'mImageWx'");
    target.mImageWx = finder.castView(view, R.id.iv_wx_select, "field 'mImageWx'");
    view = finder.findRequiredView(source, R.id.tv_vip_desc, "field 'mTextVIPDesc'");
    target.mTextVIPDesc = finder.castView(view, R.id.tv_vip_desc, "field 'mTextVIPDesc'");
    // The two payment-method rows have no field; they are looked up only to receive the click
    // listener, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_alipay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_wx_pay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; listeners set in bind remain on the views, and
    // reading any of these fields after this call yields null.
    target.mTextVIPDate = null;
    target.mTextLoadingTip = null;
    target.mTextPrice = null;
    target.mTextReduce = null;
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
    target.mImageAlipay = null;
    target.mImageWx = null;
    target.mTextVIPDesc = null;
  }
}
