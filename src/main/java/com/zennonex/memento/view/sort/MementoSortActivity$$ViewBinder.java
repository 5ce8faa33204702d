/*
 * Butter Knife binder for MementoSortActivity. bind requires the recyclerView view and stores it
 * in mRecyclerView, and sends clicks on iv_back to onClick through a debouncing listener, which
 * drops repeated clicks that come too close together.
 */
package com.zennonex.memento.view.sort;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class MementoSortActivity$$ViewBinder<T extends MementoSortActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared here; the click listener set in bind stays on the view.
        target.mRecyclerView = null;
    }
}
