/*
 * Keeps a list of items and turns one position into a bound View for a PageWidget. getView either
 * inflates a layout chosen for that item or asks the subclass to build the view, and in both cases
 * then calls bindView. Subclasses supply the three abstract hooks, and setItems replaces the list
 * contents.
 */
package com.zennonex.memento.widget.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class PageAdapter<T> {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<T> items;

    public PageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<>();
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * A null argument is ignored and the current items are kept; otherwise the internal list is
     * cleared and refilled, so later changes to the caller's list do not show here.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Out-of-range positions return null here, while getItem passes them straight to List.get.
     */
    public View getView(PageWidget widget, int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }

        T item = items.get(position);
        // A layout id of 0 means the subclass builds the view itself
        int resId = getItemLayoutId(item, position);
        View itemView;
        if (resId == 0) {
            itemView = createView(item, position);
        } else {
            // Inflated with no parent, so the view is not attached to anything until the caller
            // places it.
            itemView = inflater.inflate(resId, null);
        }
        bindView(widget, itemView, item, position);
        return itemView;
    }

    protected abstract View createView(T item, int position);
    protected abstract void bindView(PageWidget pageWidget, View itemView, T item, int position);
    protected abstract int getItemLayoutId(T item, int position);
}
