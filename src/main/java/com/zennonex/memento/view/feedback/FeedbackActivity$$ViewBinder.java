/*
 * Wires FeedbackActivity's annotated fields and its send-button click to views found in the source
 * through ButterKnife's Finder; bind must run before the activity uses those fields, and unbind
 * clears them again.
 */
package com.zennonex.memento.view.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class FeedbackActivity$$ViewBinder<T extends com.zennonex.memento.view.feedback.FeedbackActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error when the id is absent from the layout, and the
        // quoted text names the field or method in that error message.
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'mEditContent'");
        target.mEditContent = finder.castView(view, R.id.et_content, "field 'mEditContent'");
        view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.tv_send, "method 'onClick'");
        // ButterKnife's debouncing listener ignores taps that follow too quickly and forwards the
        // rest to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the three fields are cleared; the listener set on tv_send stays on that view.
        target.mRecyclerView = null;
        target.mEditContent = null;
        target.mLoadingView = null;
    }
}
