/*
 * Supplies the rows of the large story widget's list. On each data-set change it clears dataList
 * and then follows a chain of lookups. First the widget's saved binding row, then the bound
 * memento, then that memento's stories, newest first. getViewAt turns each entry into a
 * StoryItemView. If any link in the chain is missing, the list stays empty.
 */
package com.zennonex.memento.view.desktop.story;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.query.WidgetQuery;
import com.zennonex.memento.view.desktop.base.BaseListViewFactory;
import com.zennonex.memento.view.desktop.day.WidgetBean;

import java.util.List;

public class StoryListFactory extends BaseListViewFactory<Story> {


    /**
     * Read from the "widgetId" extra set in StoryRemoteViewLarge.bindRemoteAdapter; it is 0 when
     * the extra is absent.
     */
    private int widgetId;
    private Memento memento;

    StoryListFactory(Context context, Intent intent) {
        super(context);
        widgetId = intent.getIntExtra("widgetId", 0);
    }

    @Override
    public RemoteViews getViewAt(int i) {
        // A null entry yields a null row rather than a bound view.
        Story story = dataList.get(i);
        StoryItemView storyItemView = null;
        if (story != null) {
            storyItemView = new StoryItemView(context);
            storyItemView.bindStory(story);
        }
        return storyItemView;
    }

    @Override
    public void onDataSetChanged() {
        // Clearing first means a failed lookup leaves an empty list rather than stale rows.
        dataList.clear();
        loadStories();
    }

    private void loadStories() {
        WidgetQuery widgetQuery = new WidgetQuery();
        // Uses the same key as StoryRemoteViewLarge.loadWidget: this widget id with widgetType 1
        // and widgetSizeType 3.
        widgetQuery.setWhere(String.format("widgetId='%s' and widgetType='%s' and widgetSizeType='%s'", widgetId,
                1, 3));
        WidgetBean widgetBean = AppDBHelper.getInstance().queryOne(widgetQuery);
        if (widgetBean != null) {
            MementoQuery mementoQuery = new MementoQuery();
            // A stored memento id of 0 falls back to matching on the local id.
            if (widgetBean.getMementoId() == 0) {
                mementoQuery.setWhere(String.format("localId='%s'", widgetBean.getMementoLocalId()));
            } else {
                mementoQuery.setWhere(String.format("id='%s'", widgetBean.getMementoId()));
            }

            memento = AppDBHelper.getInstance().queryOne(mementoQuery);
            if (memento == null) {
                return;
            }

            String where = "";
            // Server id 0 selects the local-memento filter. Rows must have deleteStatus 0 or 3.
            // Unlike StoryRemoteViewLarge.queryStories, this query has no uid or syncStatus
            // condition.
            if (memento.getId() == 0) {
                where = String.format("localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')", memento.getLocalId(),
                        0, 3);
            } else {
                where = String.format("mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')", memento.getId(),
                        0, 3);
            }
            StoryLoader storyLoader = new StoryLoader(false);
            // Ordering by createDate descending puts the newest story in row 0.
            storyLoader.setWhere(where).setOrderColumns("createDate").setOrderDirections("DESC");
            List<Story> stories = AppDBHelper.getInstance().query(storyLoader);
            if (stories == null) {
                return;
            }
            dataList.addAll(stories);
        }
    }
}
