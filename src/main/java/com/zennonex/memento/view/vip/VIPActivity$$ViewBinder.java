/*
 * Wires VIPActivity's six view fields to the views in its layout and sends clicks on two of them
 * back to the activity. bind looks up each view by id, casts it to the field's type and stores it
 * on the target. unbind clears the same six fields, so the activity no longer holds those views
 * once it is unbound.
 */
package com.zennonex.memento.view.vip;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

// Generated code from Butter Knife. Do not modify!
public class VIPActivity$$ViewBinder<T extends com.zennonex.memento.view.vip.VIPActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in source, and the quoted description names
    // the field in that failure message.
    view = finder.findRequiredView(source, R.id.tv_vip_date, "field 'mTextVIPDate'");
    target.mTextVIPDate = (FontTextView) finder.castView(view, R.id.tv_vip_date, "field 'mTextVIPDate'");
    view = finder.findRequiredView(source, R.id.tv_loading_tip, "field 'mTextLoadingTip'");
    target.mTextLoadingTip = (FontTextView) finder.castView(view, R.id.tv_loading_tip, "field 'mTextLoadingTip'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTextPrice' and method 'onClick'");
    target.mTextPrice = (FontTextView) finder.castView(view, R.id.tv_price, "field 'mTextPrice'");
    // The debouncing listener ignores a click that comes right after another, so a burst of taps
    // on the price view reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollerView'");
    target.mScrollerView = (NestedScrollView) finder.castView(view, R.id.scrollView, "field 'mScrollerView'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView' and method 'onClick'");
    target.mLoadingView = (LoadingView) finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
    // The loading view uses the same onClick entry point, and onClick tells the two views apart by
    // their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mTextVIPDate = null;
    target.mTextLoadingTip = null;
    target.mTextPrice = null;
    target.mScrollerView = null;
    target.mLoadingView = null;
    target.mRecyclerView = null;
  }
}
