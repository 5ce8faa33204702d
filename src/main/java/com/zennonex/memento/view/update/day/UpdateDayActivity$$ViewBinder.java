/*
 * Connects the views of UpdateDayActivity's layout to its fields and click handling. bind looks up
 * each view by resource id in source through the Finder, casts it into the matching field of
 * target, and attaches debounced listeners that all forward to target.onClick. unbind clears the
 * ten view fields again. The description string passed with each lookup names the field or method
 * the view serves, and ButterKnife uses it in the error it throws when a required view is missing
 * or has the wrong type.
 */
package com.zennonex.memento.view.update.day;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class UpdateDayActivity$$ViewBinder<T extends UpdateDayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener captures the final target rather
        // than this variable, so reassigning view later does not change where clicks go.
        View view;
        view = finder.findRequiredView(source, R.id.iv_bg, "field 'mImageBackground'");
        target.mImageBackground = finder.castView(view, R.id.iv_bg, "field 'mImageBackground'");
        view = finder.findRequiredView(source, R.id.tb_alert, "field 'mTBAlert'");
        target.mTBAlert = finder.castView(view, R.id.tb_alert, "field 'mTBAlert'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'mTextDay'");
        target.mTextDay = finder.castView(view, R.id.tv_date, "field 'mTextDay'");
        // tv_time serves both a field and a click handler, so this single lookup gets the cast
        // into mTextTime and also the listener below, before view is reassigned.
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTextTime' and method 'onClick'");
        target.mTextTime = finder.castView(view, R.id.tv_time, "field 'mTextTime'");
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // dispatched, so a quick double tap reaches onClick once.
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
        // From here on, views are looked up only for their clicks and get no field. Every listener
        // calls the same target.onClick, which tells the views apart by id.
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
        // ll_alert is the last required view. If any id above is missing from the layout, bind
        // throws before the later fields and listeners are set.
        view = finder.findRequiredView(source, R.id.ll_alert, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the ten fields are nulled here. The click listeners attached in bind stay on the views.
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
