/*
 * Wires SecurityActivity's views to its fields and its click handling. bind looks up each view by
 * id in the source, casts it to the field's type and stores it on the target. For nine of the ids
 * it also attaches a listener that forwards the click to the target's single onClick. The shared
 * local view is reassigned for every id, so each listener has to be attached right after its own
 * lookup. unbind clears the eleven fields but leaves the listeners on the views.
 */
package com.zennonex.memento.view.security;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ToggleButton;

public class SecurityActivity$$ViewBinder<T extends SecurityActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds the view just found; each lookup overwrites it, so the listener set after a lookup
    // always belongs to that id.
    View view;
    // findRequiredView throws, quoting the description text, when the id is absent from the
    // layout, so a renamed or removed id breaks binding at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_bind_qq, "field 'mTextBindQQ' and method 'onClick'");
    // castView fails if the found view is not a FontTextView, the declared type of the field.
    target.mTextBindQQ = finder.castView(view, R.id.tv_bind_qq, "field 'mTextBindQQ'");
    // The debouncing listener drops rapid repeat clicks and hands the view to onClick, which
    // switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bind_wx, "field 'mTextBindWX' and method 'onClick'");
    target.mTextBindWX = finder.castView(view, R.id.tv_bind_wx, "field 'mTextBindWX'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These five views are only stored; they take no clicks here.
    view = finder.findRequiredView(source, R.id.tv_qq, "field 'mTextQQ'");
    target.mTextQQ = finder.castView(view, R.id.tv_qq, "field 'mTextQQ'");
    view = finder.findRequiredView(source, R.id.tv_wx, "field 'mTextWX'");
    target.mTextWX = finder.castView(view, R.id.tv_wx, "field 'mTextWX'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'mTextEmail'");
    target.mTextEmail = finder.castView(view, R.id.tv_email, "field 'mTextEmail'");
    view = finder.findRequiredView(source, R.id.tv_bind_email, "field 'mTextBindEmail' and method 'onClick'");
    target.mTextBindEmail = finder.castView(view, R.id.tv_bind_email, "field 'mTextBindEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_modify_pwd, "field 'mTextModifyPwd'");
    target.mTextModifyPwd = finder.castView(view, R.id.tv_modify_pwd, "field 'mTextModifyPwd'");
    view = finder.findRequiredView(source, R.id.tv_modify_email, "field 'mTextModifyEmail'");
    target.mTextModifyEmail = finder.castView(view, R.id.tv_modify_email, "field 'mTextModifyEmail'");
    // Both switches are bound as ToggleButton; for fingerprint, the whole row (ll_fingerprint)
    // receives the clicks, not the switch.
    view = finder.findRequiredView(source, R.id.tb_privacy, "field 'mSwitchPrivacy'");
    target.mSwitchPrivacy = finder.castView(view, R.id.tb_privacy, "field 'mSwitchPrivacy'");
    view = finder.findRequiredView(source, R.id.tb_fingerprint, "field 'mSwitchFingerprint'");
    target.mSwitchFingerprint = finder.castView(view, R.id.tb_fingerprint, "field 'mSwitchFingerprint'");
    view = finder.findRequiredView(source, R.id.ll_fingerprint, "field 'mLinearFingerprint' and method 'onClick'");
    target.mLinearFingerprint = finder.castView(view, R.id.ll_fingerprint, "field 'mLinearFingerprint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These ids get a listener and no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_privacy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_modify_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_modify_email, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every stored field so the target stops holding its views; the click listeners set in
   * bind stay attached to those views.
   */
  @Override
  public void unbind(T target) {
    target.mTextBindQQ = null;
    target.mTextBindWX = null;
    target.mTextQQ = null;
    target.mTextWX = null;
    target.mTextEmail = null;
    target.mTextBindEmail = null;
    target.mTextModifyPwd = null;
    target.mTextModifyEmail = null;
    target.mSwitchPrivacy = null;
    target.mSwitchFingerprint = null;
    target.mLinearFingerprint = null;
  }
}
