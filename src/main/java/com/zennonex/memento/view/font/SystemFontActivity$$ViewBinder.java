/*
 * Binds SystemFontActivity's list and back frame for Butter Knife. bind looks up the RecyclerView
 * and the back FrameLayout by id into their fields, and routes back-button clicks to onClick
 * through a debouncing listener; unbind sets both fields back to null.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class SystemFontActivity$$ViewBinder<T extends SystemFontActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.fl_back, "field 'mFrameBack'");
        target.mFrameBack = finder.castView(view, R.id.fl_back, "field 'mFrameBack'");
        // The back button itself is not kept in a field; only its listener is set.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mFrameBack = null;
    }
}
