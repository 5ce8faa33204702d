/*
 * Forwards item clicks from the memento picker dialog's list to the selector activity, which looks
 * up the clicked position in the dialog's own mementos.
 */
package com.zennonex.memento.view.desktop.selector.day;

import android.view.View;

import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;

final class DayItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    private final DayWidgetSelectorActivity activity;

    private DayItemClickListener(DayWidgetSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener tied to the given activity, which installs it on its dialog.
     */
    public static BaseRecyclerAdapter.OnItemClickListener create(DayWidgetSelectorActivity activity) {
        return new DayItemClickListener(activity);
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        activity.onMementoItemClick(view, position, id);
    }
}
