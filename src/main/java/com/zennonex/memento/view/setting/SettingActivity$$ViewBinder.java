/*
 * Fills a SettingActivity's view fields from its layout and sends clicks on its rows and buttons
 * to its onClick method. bind looks up each id in the source with finder.findRequiredView and
 * casts the result with finder.castView before storing it in the matching field; the quoted text
 * names the field or method in the failure raised when an id is missing. Clickable ids also get a
 * DebouncingOnClickListener that forwards the clicked view to target.onClick. unbind drops the
 * stored field references afterwards.
 */
package com.zennonex.memento.view.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ToggleButton;

/**
 * Fields are assigned directly on the target, which works because SettingActivity declares them
 * without a modifier and this binder sits in the same package.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener has to be attached before the next
    // findRequiredView replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.tb_theme, "field 'mTBTheme'");
    target.mTBTheme = finder.castView(view, R.id.tb_theme, "field 'mTBTheme'");
    view = finder.findRequiredView(source, R.id.tb_system_dark_theme, "field 'mTBSystemDarkTheme'");
    target.mTBSystemDarkTheme = finder.castView(view, R.id.tb_system_dark_theme, "field 'mTBSystemDarkTheme'");
    view = finder.findRequiredView(source, R.id.tv_theme, "field 'mTextTheme'");
    target.mTextTheme = finder.castView(view, R.id.tv_theme, "field 'mTextTheme'");
    view = finder.findRequiredView(source, R.id.tv_system_dark_theme, "field 'mTextSystemDarkTheme'");
    target.mTextSystemDarkTheme = finder.castView(view, R.id.tv_system_dark_theme, "field 'mTextSystemDarkTheme'");
    view = finder.findRequiredView(source, R.id.tv_font, "field 'mTextFont'");
    target.mTextFont = finder.castView(view, R.id.tv_font, "field 'mTextFont'");
    view = finder.findRequiredView(source, R.id.tv_market, "field 'mTextMarket'");
    target.mTextMarket = finder.castView(view, R.id.tv_market, "field 'mTextMarket'");
    view = finder.findRequiredView(source, R.id.tv_habit, "field 'mTextHabit'");
    target.mTextHabit = finder.castView(view, R.id.tv_habit, "field 'mTextHabit'");
    view = finder.findRequiredView(source, R.id.tv_feedback, "field 'mTextFeedback'");
    target.mTextFeedback = finder.castView(view, R.id.tv_feedback, "field 'mTextFeedback'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'mTextAbout'");
    target.mTextAbout = finder.castView(view, R.id.tv_about, "field 'mTextAbout'");
    view = finder.findRequiredView(source, R.id.tv_help, "field 'mTextHelp'");
    target.mTextHelp = finder.castView(view, R.id.tv_help, "field 'mTextHelp'");
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'mTextLogout' and method 'onClick'");
    target.mTextLogout = finder.castView(view, R.id.tv_logout, "field 'mTextLogout'");
    // The debouncing listener suppresses a repeated click in quick succession before it reaches
    // onClick, and it passes through the view that was clicked so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Binding the theme rows to fields lets the activity swap their ripple backgrounds when the
    // palette changes; the same row also gets a click listener.
    view = finder.findRequiredView(source, R.id.ll_theme, "field 'mLinearTheme' and method 'onClick'");
    target.mLinearTheme = finder.castView(view, R.id.ll_theme, "field 'mLinearTheme'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_system_dark_theme, "field 'mLinearSystemDarkTheme' and method 'onClick'");
    target.mLinearSystemDarkTheme = finder.castView(view, R.id.ll_system_dark_theme, "field 'mLinearSystemDarkTheme'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_font, "field 'mLinearFont' and method 'onClick'");
    target.mLinearFont = finder.castView(view, R.id.ll_font, "field 'mLinearFont'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back arrow is both stored and clickable, while its surrounding frame below is only
    // stored for styling and gets no listener.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mImageBack' and method 'onClick'");
    target.mImageBack = finder.castView(view, R.id.iv_back, "field 'mImageBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_back, "field 'mFrameBack'");
    target.mFrameBack = finder.castView(view, R.id.fl_back, "field 'mFrameBack'");
    // The help, market, habit, feedback and about rows have listeners but no fields, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_market, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_habit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_feedback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last listener; the ids wired here match the ids listed in the activity's
    // @OnClick annotation.
    view = finder.findRequiredView(source, R.id.ll_about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the 16 fields assigned in bind so the target no longer holds its views; the click
   * listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mTBTheme = null;
    target.mTBSystemDarkTheme = null;
    target.mTextTheme = null;
    target.mTextSystemDarkTheme = null;
    target.mTextFont = null;
    target.mTextMarket = null;
    target.mTextHabit = null;
    target.mTextFeedback = null;
    target.mTextAbout = null;
    target.mTextHelp = null;
    target.mTextLogout = null;
    target.mLinearTheme = null;
    target.mLinearSystemDarkTheme = null;
    target.mLinearFont = null;
    target.mImageBack = null;
    target.mFrameBack = null;
  }
}
