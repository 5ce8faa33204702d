/*
 * Connects PageDayDetailActivity's view fields to the views of its layout for ButterKnife, and
 * clears them again. bind looks up each required id in the source and casts it to the field's
 * type. It also sends clicks on the previous and next frames to the activity's onClick through
 * debouncing listeners. unbind nulls the same six fields.
 */
package com.zennonex.memento.view.detail.day;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.page.PageWidget;

public class PageDayDetailActivity$$ViewBinder<T extends PageDayDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is missing.
        // castView reports the same description when the view has another type. So a layout change
        // shows up at bind time instead of as a later null.
        target.mPageWidget = (PageWidget) finder.castView((View) finder.findRequiredView(source, R.id.pageWidget, "field 'mPageWidget'"), R.id.pageWidget, "field 'mPageWidget'");
        target.mFrameRoot = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_root, "field 'mFrameRoot'"), R.id.fl_root, "field 'mFrameRoot'");
        target.mDayShareView = (DayShareView) finder.castView((View) finder.findRequiredView(source, R.id.dayShareView, "field 'mDayShareView'"), R.id.dayShareView, "field 'mDayShareView'");
        // mNightView is declared as a plain View, so no cast is needed.
        target.mNightView = (View) finder.findRequiredView(source, R.id.nightView, "field 'mNightView'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.fl_pre, "field 'mFramePre' and method 'onClick'");
        target.mFramePre = (FrameLayout) finder.castView(view, R.id.fl_pre, "field 'mFramePre'");
        // DebouncingOnClickListener ignores a click that follows another too closely, so quick
        // taps do not queue several page turns.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fl_next, "field 'mFrameNext' and method 'onClick'");
        target.mFrameNext = (FrameLayout) finder.castView(view, R.id.fl_next, "field 'mFrameNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind assigned, so later code that uses them must check for
        // null, as the page-turn callbacks do.
        target.mPageWidget = null;
        target.mFrameRoot = null;
        target.mDayShareView = null;
        target.mNightView = null;
        target.mFramePre = null;
        target.mFrameNext = null;
    }
}
