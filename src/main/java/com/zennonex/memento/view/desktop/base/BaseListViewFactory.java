/*
 * Base class for the row sources of a widget list. dataList is the single source for getCount, and
 * a row's position also serves as its id. Every row uses one layout. Refilling dataList in
 * onDataSetChanged and building rows in getViewAt are left to subclasses. onDestroy empties the
 * list.
 */
package com.zennonex.memento.view.desktop.base;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the list factories of the large widgets; subclasses fill dataList in onDataSetChanged
 * and build one row per item in getViewAt, all rows of one layout.
 */
public abstract class BaseListViewFactory<T> implements RemoteViewsService.RemoteViewsFactory {

    protected final Context context;
    /**
     * final, so subclasses refill this same list instead of replacing it.
     */
    protected final List<T> dataList = new ArrayList<>();

    public BaseListViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Drops the rows when the widget service releases this factory.
        dataList.clear();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null tells the widget host to use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every layout returned by getViewAt; one layout means 1.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a slot rather than an item, consistent with
        // hasStableIds false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
