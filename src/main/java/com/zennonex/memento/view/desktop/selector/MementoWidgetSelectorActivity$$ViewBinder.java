/*
 * Binds the selector activity's views with ButterKnife: mRecyclerView is found by
 * R.id.recyclerView, and clicks on R.id.ll_root go to the activity's onClick through a debouncing
 * listener. unbind clears only the field.
 */
package com.zennonex.memento.view.desktop.selector;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class MementoWidgetSelectorActivity$$ViewBinder<T extends MementoWidgetSelectorActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails at bind time if the layout lacks this id, so the layout has to
        // provide both ids.
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
        ((View) finder.findRequiredView(source, R.id.ll_root, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
