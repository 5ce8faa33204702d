/*
 * Connects UpdatePastFileActivity's views to its fields and its click handler. bind looks up each
 * required view by id in source and casts it into the matching field. It then gives four clickable
 * views their own DebouncingOnClickListener, each forwarding to target.onClick, while unbind
 * clears the eight view fields again. Every lookup carries a description naming the field or
 * method, so a missing id is reported under that name.
 */
package com.zennonex.memento.view.update.pastfile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

/**
 * Generic in T so the same binding works for UpdatePastFileActivity and for any subclass of it.
 */
public class UpdatePastFileActivity$$ViewBinder<T extends UpdatePastFileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTextDay = finder.castView((View) finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'"), R.id.tv_day, "field 'mTextDay'");
        target.mTextMonth = finder.castView((View) finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'"), R.id.tv_month, "field 'mTextMonth'");
        target.mTextYear = finder.castView((View) finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'"), R.id.tv_year, "field 'mTextYear'");
        target.mEditTextName = finder.castView((View) finder.findRequiredView(source, R.id.et_name, "field 'mEditTextName'"), R.id.et_name, "field 'mEditTextName'");
        target.mEditTextDesc = finder.castView((View) finder.findRequiredView(source, R.id.et_desc, "field 'mEditTextDesc'"), R.id.et_desc, "field 'mEditTextDesc'");
        target.mImageCover = finder.castView((View) finder.findRequiredView(source, R.id.iv_cover, "field 'mImageCover'"), R.id.iv_cover, "field 'mImageCover'");
        target.mImageAddPastFile = finder.castView((View) finder.findRequiredView(source, R.id.iv_add_past_file, "field 'mImageAddPastFile'"), R.id.iv_add_past_file, "field 'mImageAddPastFile'");
        target.mTextAddPastFile = finder.castView((View) finder.findRequiredView(source, R.id.tv_add_past_file, "field 'mTextAddPastFile'"), R.id.tv_add_past_file, "field 'mTextAddPastFile'");
        ((View) finder.findRequiredView(source, R.id.ll_add_cover, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.ll_date, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.iv_save, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Only the view fields are nulled here; the click listeners stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.mTextDay = null;
        target.mTextMonth = null;
        target.mTextYear = null;
        target.mEditTextName = null;
        target.mEditTextDesc = null;
        target.mImageCover = null;
        target.mImageAddPastFile = null;
        target.mTextAddPastFile = null;
    }
}
