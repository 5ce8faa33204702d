/*
 * Connects WriteDayActivity to its layout for ButterKnife. bind looks up each required view in
 * source by id, casts it into the matching activity field, and attaches a debouncing click
 * listener to ten views, each forwarding to the activity's single onClick. The tv_time view gets
 * both a field and a listener. unbind only nulls the ten fields that bind filled.
 */
package com.zennonex.memento.view.write.day;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

/**
 * Binder for WriteDayActivity or a subclass of it; it writes the activity's fields directly, so
 * those fields cannot be private.
 */
public class WriteDayActivity$$ViewBinder<T extends WriteDayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source, and the quoted description is
        // what that error names; castView then casts to the field's declared type.
        view = finder.findRequiredView(source, R.id.iv_bg, "field 'mImageBackground'");
        target.mImageBackground = finder.castView(view, R.id.iv_bg, "field 'mImageBackground'");
        view = finder.findRequiredView(source, R.id.tb_alert, "field 'mTBAlert'");
        target.mTBAlert = finder.castView(view, R.id.tb_alert, "field 'mTBAlert'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'mTextDay'");
        target.mTextDay = finder.castView(view, R.id.tv_date, "field 'mTextDay'");
        // tv_time is the one id bound as both a field and a click target, so the same view is
        // reused for its listener after the cast.
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTextTime' and method 'onClick'");
        target.mTextTime = finder.castView(view, R.id.tv_time, "field 'mTextTime'");
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous
        // one has been reset on the main thread, so rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.et_content, "field 'mEditContent'");
        target.mEditContent = finder.castView(view, R.id.et_content, "field 'mEditContent'");
        view = finder.findRequiredView(source, R.id.et_label, "field 'mEditLabel'");
        target.mEditLabel = finder.castView(view, R.id.et_label, "field 'mEditLabel'");
        view = finder.findRequiredView(source, R.id.tv_remark, "field 'mTextRemark'");
        target.mTextRemark = finder.castView(view, R.id.tv_remark, "field 'mTextRemark'");
        view = finder.findRequiredView(source, R.id.tv_repeat_type, "field 'mTextRepeatType'");
        target.mTextRepeatType = finder.castView(view, R.id.tv_repeat_type, "field 'mTextRepeatType'");
        view = finder.findRequiredView(source, R.id.tv_day_type, "field 'mTextDayType'");
        target.mTextDayType = finder.castView(view, R.id.tv_day_type, "field 'mTextDayType'");
        view = finder.findRequiredView(source, R.id.tv_calendar_type, "field 'mTextCalendarType'");
        target.mTextCalendarType = finder.castView(view, R.id.tv_calendar_type, "field 'mTextCalendarType'");
        // The remaining nine ids are bound only for clicks; every listener passes the view to the
        // same onClick, which tells them apart by id.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_save, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_date, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_repeat_type, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_day_type, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_calendar_type, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_bg, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_alert_tip, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_alert, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the ten field references so the activity no longer holds its views; the click
     * listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {

        target.mImageBackground = null;
        target.mTBAlert = null;
        target.mTextDay = null;
        target.mTextTime = null;
    
        target.mEditContent = null;
        target.mEditLabel = null;
        target.mTextRemark = null;

        target.mTextRepeatType = null;
        target.mTextDayType = null;
        target.mTextCalendarType = null;
    }
}
