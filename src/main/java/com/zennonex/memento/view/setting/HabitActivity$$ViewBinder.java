/*
 * Connects HabitActivity to its layout. bind stores seven ToggleButtons in the activity's fields
 * and sends clicks from eight views, the back icon and seven rows, to target.onClick through
 * debouncing listeners. The toggles get no listener from this binder. unbind nulls the seven
 * toggle fields.
 */
package com.zennonex.memento.view.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.ToggleButton;

/**
 * Typed on T, so one binder serves HabitActivity or a subclass, writing straight to its
 * package-visible fields.
 */
public class HabitActivity$$ViewBinder<T extends com.zennonex.memento.view.setting.HabitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with its quoted description if the id is missing from the source,
    // so every id here must stay in the layout.
    view = finder.findRequiredView(source, R.id.tb_auto_keyboard, "field 'mTBKeyboard'");
    target.mTBKeyboard = finder.castView(view, R.id.tb_auto_keyboard, "field 'mTBKeyboard'");
    view = finder.findRequiredView(source, R.id.tb_auto_save, "field 'mTBAutoSave'");
    target.mTBAutoSave = finder.castView(view, R.id.tb_auto_save, "field 'mTBAutoSave'");
    view = finder.findRequiredView(source, R.id.tb_save_edit_config, "field 'mTBSaveEditConfig'");
    target.mTBSaveEditConfig = finder.castView(view, R.id.tb_save_edit_config, "field 'mTBSaveEditConfig'");
    view = finder.findRequiredView(source, R.id.tb_hide_date, "field 'mTBHideDate'");
    target.mTBHideDate = finder.castView(view, R.id.tb_hide_date, "field 'mTBHideDate'");
    view = finder.findRequiredView(source, R.id.tb_turn_type, "field 'mTBTurnType'");
    target.mTBTurnType = finder.castView(view, R.id.tb_turn_type, "field 'mTBTurnType'");
    view = finder.findRequiredView(source, R.id.tb_sync, "field 'mTBSync'");
    target.mTBSync = finder.castView(view, R.id.tb_sync, "field 'mTBSync'");
    view = finder.findRequiredView(source, R.id.tb_wifi, "field 'mTBWifi'");
    target.mTBWifi = finder.castView(view, R.id.tb_wifi, "field 'mTBWifi'");
    // Row views are looked up only to attach listeners and are not kept; each row passes its own
    // view, so onClick tells them apart by id.
    view = finder.findRequiredView(source, R.id.ll_auto_keyboard, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_auto_save, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_sync, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_wifi, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_save_edit_config, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_hide_date, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_turn_type, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the seven toggle fields are cleared; the row and back listeners stay on their views.
    target.mTBKeyboard = null;
    target.mTBAutoSave = null;
    target.mTBSaveEditConfig = null;
    target.mTBHideDate = null;
    target.mTBTurnType = null;
    target.mTBSync = null;
    target.mTBWifi = null;
  }
}
