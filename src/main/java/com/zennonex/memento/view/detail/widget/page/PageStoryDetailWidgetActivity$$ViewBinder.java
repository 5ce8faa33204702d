/*
 * Binds the paged story activity's view fields to its layout. The bind method looks up five
 * required views by id from the source, casts each to the field's type and stores it on the
 * target. The unbind method clears the same fields so the activity no longer holds the views.
 */
package com.zennonex.memento.view.detail.widget.page;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.page.PageWidget;

public class PageStoryDetailWidgetActivity$$ViewBinder<T extends PageStoryDetailWidgetActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * A missing id makes the lookup fail, and the message it reports names the field given here,
     * such as field 'mPageWidget'.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mPageWidget = (PageWidget) finder.castView((View) finder.findRequiredView(source, R.id.pageWidget, "field 'mPageWidget'"),R.id.pageWidget,"field 'mPageWidget'");
        target.mFrameRoot = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_root, "field 'mFrameRoot'"),R.id.fl_root,"field 'mFrameRoot'");
        target.mNightView = (View) finder.findRequiredView(source, R.id.nightView, "field 'mNightView'");
        target.mFramePre = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_pre, "field 'mFramePre'"),R.id.fl_pre,"field 'mFramePre'");
        target.mFrameNext = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_next, "field 'mFrameNext'"),R.id.fl_next,"field 'mFrameNext'");
    }

    @Override
    public void unbind(T target) {
        target.mPageWidget = null;
        target.mFrameRoot = null;
        target.mNightView = null;
        target.mFramePre = null;
        target.mFrameNext = null;
    }
}
