/*
 * Binds the selector activity's list and title views. It sends clicks on the title and on a second
 * view to the activity's onClick, wrapped in debouncing listeners that drop rapid repeat taps.
 */
package com.zennonex.memento.view.desktop.selector.day;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class DayWidgetSelectorActivity$$ViewBinder<T extends DayWidgetSelectorActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the layout, so all three views must
        // exist.
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        // view:2131689674
        view = finder.findRequiredView(source, 2131689674, "field 'mTextView' and method 'onClick'");
        target.mTextView = finder.castView(view, 2131689674, "field 'mTextView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // view:2131689732
        view = finder.findRequiredView(source, 2131689732, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears both fields so the activity no longer holds the views; the click listeners stay
        // attached to the views.
        target.mRecyclerView = null;
        target.mTextView = null;
    }
}
