/*
 * Connects a UserFragment to its inflated layout. bind looks up each view id in source through the
 * finder, stores eight of the views in the fragment's fields, and sends clicks from twelve views
 * to the fragment's onClick. Every lookup is required, so a layout that lacks any of these ids
 * fails during bind, with the description string in the error message. unbind clears only the
 * stored fields. The click listeners stay attached to the views.
 */
package com.zennonex.memento.view.home.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup that needs both a field and a click listener.
    View view;
    // The string only describes the lookup for error messages. It names the field and method being
    // bound.
    view = finder.findRequiredView(source, R.id.civ_user, "field 'mImageAvatar' and method 'onClick'");
    // castView casts to the field's declared type, CircleImageView here, so a different widget
    // under this id fails at bind time.
    target.mImageAvatar = finder.castView(view, R.id.civ_user, "field 'mImageAvatar'");
    // DebouncingOnClickListener ignores a click that follows too closely on a previous one, so a
    // double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener forwards to the same onClick, which branches on the view id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTextNickname' and method 'onClick'");
    target.mTextNickname = finder.castView(view, R.id.tv_nickname, "field 'mTextNickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'mTextSignature' and method 'onClick'");
    target.mTextSignature = finder.castView(view, R.id.tv_signature, "field 'mTextSignature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_user_bg, "field 'mImageBg' and method 'onClick'");
    target.mImageBg = finder.castView(view, R.id.iv_user_bg, "field 'mImageBg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored but given no click listener. UserFragment only toggles its visibility.
    target.mImageVip = finder.castView(finder.findRequiredView(source, R.id.iv_user_vip, "field 'mImageVip'"), R.id.iv_user_vip, "field 'mImageVip'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mImageBack' and method 'onClick'");
    target.mImageBack = finder.castView(view, R.id.iv_back, "field 'mImageBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener here. UserFragment passes this view to several activity starters and tints it.
    target.mImageStatistics = finder.castView(finder.findRequiredView(source, R.id.iv_statistics, "field 'mImageStatistics'"), R.id.iv_statistics, "field 'mImageStatistics'");
    // Kept as a plain View, so no cast is needed.
    target.mViewBorder = finder.findRequiredView(source, R.id.viewBorder, "field 'mViewBorder'");
    // The ll_ rows are bound only for clicks and are not kept in fields.
    view = finder.findRequiredView(source, R.id.ll_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_vip, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_export, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_statistics, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_dustbin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls each stored field so the fragment no longer references the views. Listeners set in bind
   * remain on the views.
   */
  @Override public void unbind(T target) {
    target.mImageAvatar = null;
    target.mTextNickname = null;
    target.mTextSignature = null;
    target.mImageBg = null;
    target.mImageVip = null;
    target.mImageBack = null;
    target.mImageStatistics = null;
    target.mViewBorder = null;
  }
}
