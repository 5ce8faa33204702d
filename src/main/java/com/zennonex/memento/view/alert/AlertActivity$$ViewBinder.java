/*
 * Binds AlertActivity's time text, title text and alert container, and sends clicks on the close
 * icon and the commit button to its onClick through debouncing listeners. Every lookup is
 * required, so a layout missing any of these ids fails at bind time. unbind clears the three view
 * fields, while the listeners stay on the views.
 */
package com.zennonex.memento.view.alert;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class AlertActivity$$ViewBinder<T extends AlertActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTextTime'");
    target.mTextTime = finder.castView(view, R.id.tv_time, "field 'mTextTime'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.tv_title, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.ll_alert, "field 'mLinearAlert'");
    target.mLinearAlert = finder.castView(view, R.id.ll_alert, "field 'mLinearAlert'");
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    // Repeated clicks arriving before the first has been handled are dropped, so a double tap does
    // not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTextTime = null;
    target.mTextTitle = null;
    target.mLinearAlert = null;
  }
}
