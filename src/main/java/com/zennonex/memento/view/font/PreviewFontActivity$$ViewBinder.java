/*
 * Binds PreviewFontActivity's views and back-button click for Butter Knife. bind looks up each
 * required view by id, casts it into the matching field, and routes the back button to the
 * activity's onClick through a debouncing listener; unbind clears the view fields again. The
 * quoted descriptions only label the field or method in the error Butter Knife raises when a view
 * is missing.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class PreviewFontActivity$$ViewBinder<T extends PreviewFontActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'");
        target.mTextDay = finder.castView(view, R.id.tv_day, "field 'mTextDay'");
        view = finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'");
        target.mTextMonth = finder.castView(view, R.id.tv_month, "field 'mTextMonth'");
        view = finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'");
        target.mTextYear = finder.castView(view, R.id.tv_year, "field 'mTextYear'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTextTitle'");
        target.mTextTitle = finder.castView(view, R.id.tv_title, "field 'mTextTitle'");
        view = finder.findRequiredView(source, R.id.detailStoryView, "field 'mStoryView'");
        target.mStoryView = finder.castView(view, R.id.detailStoryView, "field 'mStoryView'");
        // The back button is looked up only to attach the listener; it is not stored on the
        // activity.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTextDay = null;
        target.mTextMonth = null;
        target.mTextYear = null;
        target.mTextTitle = null;
        target.mStoryView = null;
    }
}
