/*
 * Renders each memento in the widget selector list as its title plus a count in parentheses. The
 * count shown depends on the widget type stored by changeSelectedPosition, so that call has to
 * come before rows are bound.
 */
package com.zennonex.memento.view.desktop.selector;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Memento;

public final class MementoWidgetAdapter extends BaseRecyclerAdapter<Memento> {

    /**
     * Holds the widget type, not a position. It stays 0 until changeSelectedPosition runs, and 0
     * makes every row show story counts.
     */
    private int widgetType;

    public MementoWidgetAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the type and does not refresh rows that are already bound.
     */
    public void changeSelectedPosition(int widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_memento_widget;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Memento item, int position) {
        // The count text is the chosen count in parentheses: a debris count of 5 on a type 3
        // widget shows "(5)".
        holder.setText(R.id.tv_title, item.getName());
        // widget type 3 shows debris, any other type shows stories
        holder.setText(R.id.tv_count, String.format("(%s)", Integer.valueOf(widgetType == 3 ? item.getDebrisCount() : item.getStoryCount())));
    }
}
