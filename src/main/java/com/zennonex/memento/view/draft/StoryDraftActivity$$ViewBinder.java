/*
 * Butter Knife binder for StoryDraftActivity. It finds the required iv_clear view in the source
 * and attaches a debounced listener that forwards clicks to the activity's onClick; unbind does
 * nothing.
 */
package com.zennonex.memento.view.draft;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class StoryDraftActivity$$ViewBinder<T extends StoryDraftActivity> implements ButterKnife.ViewBinder<T> {

    public class ClearClickListener extends DebouncingOnClickListener {
        final StoryDraftActivity target;

        public ClearClickListener(StoryDraftActivity storyDraftActivity) {
            this.target = storyDraftActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClick(p0);
        }
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails if iv_clear is missing, and the description string names the
        // bound method for that error.
        View view = (View) finder.findRequiredView(source, R.id.iv_clear, "method 'onClick'");
        view.setOnClickListener(new ClearClickListener(target));
    }

    @Override
    public void unbind(T t) {
    }
}
