/*
 * Connects the activity's layout to its fields: bind looks up five views by id in the source,
 * casts each to its field's type and stores it on the target, then wires the previous and next
 * frames to the target's onClick. unbind clears the same five fields afterwards.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.pastfile.PastFileShareView;
import com.zennonex.memento.widget.page.PageWidget;

public class PagePastFileDetailActivity$$ViewBinder<T extends PagePastFileDetailActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails with the quoted field name in its message when the id is absent
        // from the layout, so a renamed id breaks binding at startup rather than later.
        target.mPageWidget = finder.castView(finder.findRequiredView(source, R.id.pageWidget, "field 'mPageWidget'"), R.id.pageWidget, "field 'mPageWidget'");
        target.mFrameRoot = finder.castView(finder.findRequiredView(source, R.id.fl_root, "field 'mFrameRoot'"), R.id.fl_root, "field 'mFrameRoot'");
        target.mShareView = finder.castView(finder.findRequiredView(source, R.id.shareView, "field 'mShareView'"), R.id.shareView, "field 'mShareView'");
        View view;
        // One lookup feeds both the field and the click listener, which is why its description
        // names both.
        view = finder.findRequiredView(source, R.id.fl_pre, "field 'mFramePre' and method 'onClick'");
        target.mFramePre = finder.castView(view, R.id.fl_pre, "field 'mFramePre'");
        // The debouncing listener filters rapid repeated clicks before forwarding the clicked view
        // to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_next, "field 'mFrameNext' and method 'onClick'");
        target.mFrameNext = finder.castView(view, R.id.fl_next, "field 'mFrameNext'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind(T target)
    {
        // Only the fields are cleared; the click listeners set in bind stay on the views.
        target.mPageWidget = null;
        target.mFrameRoot = null;
        target.mShareView = null;
        target.mFramePre = null;
        target.mFrameNext = null;
    }
}
