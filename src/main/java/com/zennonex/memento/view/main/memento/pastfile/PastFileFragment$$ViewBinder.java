/*
 * Connects PastFileFragment to its views by resource id. bind looks up four required views and
 * stores them in the fragment's fields. It also routes clicks on six views (calendar, add, cancel,
 * move-all, delete-all, select-all) to the fragment's onClick through debouncing listeners. unbind
 * clears only the four fields, so the click listeners stay attached to their views. Each lookup
 * passes a description naming the field or method, and ButterKnife puts that description in its
 * error when a required view is absent.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class PastFileFragment$$ViewBinder<T extends PastFileFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTextTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTextTitle'"), R.id.tv_title, "field 'mTextTitle'");
        View view;
        // iv_calendar is both stored in a field and given a click listener, so a single lookup
        // serves both uses.
        view = (View) finder.findRequiredView(source, R.id.iv_calendar, "field 'mImageCalendar' and method 'onClick'");
        target.mImageCalendar = finder.castView(view, R.id.iv_calendar, "field 'mImageCalendar'");
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // dispatched and the main thread has moved on, so a quick double tap runs onClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mLinearTool = finder.castView((View) finder.findRequiredView(source, R.id.ll_tool_bar, "field 'mLinearTool'"), R.id.ll_tool_bar, "field 'mLinearTool'");
        target.mLinearSelect = finder.castView((View) finder.findRequiredView(source, R.id.ll_select_bar, "field 'mLinearSelect'"), R.id.ll_select_bar, "field 'mLinearSelect'");
        view = (View) finder.findRequiredView(source, R.id.iv_add, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_move_all, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_delete_all, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_select_all, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind(T target) {
        // Clearing these references stops the fragment from holding its views after unbind.
        target.mTextTitle = null;
        target.mImageCalendar = null;
        target.mLinearTool = null;
        target.mLinearSelect = null;
    }
}
