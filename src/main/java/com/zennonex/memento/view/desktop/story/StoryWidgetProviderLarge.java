/*
 * Handles broadcasts for the large story widget and rebuilds its RemoteViews. Each rebuild creates
 * a fresh StoryRemoteViewLarge, loads the binding for one widget id, requests a list data refresh,
 * and pushes the views with updateAppWidget. Deleting widgets removes their binding rows, so no
 * binding is left for those ids.
 */
package com.zennonex.memento.view.desktop.story;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.view.desktop.base.BaseWidgetProvider;
import com.zennonex.memento.view.desktop.day.WidgetBean;

public class StoryWidgetProviderLarge extends BaseWidgetProvider {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The custom update action rebuilds the single widget named by the "widgetId" extra. A
        // value of 0, including a missing extra, is ignored.
        if ("com_zennonex_memento_story_large_update".equalsIgnoreCase(action)) {
            int widgetId = intent.getIntExtra("widgetId", 0);
            if (widgetId == 0) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            StoryRemoteViewLarge storyRemoteViews = new StoryRemoteViewLarge(context);
            storyRemoteViews.loadWidget(widgetId);
            // The refresh is requested before the views are pushed. The background query started
            // in loadWidget may request another refresh later.
            storyRemoteViews.refreshList();
            appWidgetManager.updateAppWidget(widgetId, storyRemoteViews);
        } else {
            // Any other non-null action rebuilds every placed instance of this provider.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, StoryWidgetProviderLarge.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return;
            }
            int len = appWidgetIds.length;
            for (int i = 0; i < len; i++) {
                int widgetId = appWidgetIds[i];
                StoryRemoteViewLarge storyRemoteViews = new StoryRemoteViewLarge(context);
                storyRemoteViews.loadWidget(widgetId);
                storyRemoteViews.refreshList();
                appWidgetManager.updateAppWidget(widgetId, storyRemoteViews);
            }
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Views for every id are pushed before the base onUpdate runs.
        for (int widgetId : appWidgetIds) {
            StoryRemoteViewLarge storyRemoteViews = new StoryRemoteViewLarge(context);
            storyRemoteViews.loadWidget(widgetId);
            storyRemoteViews.refreshList();
            appWidgetManager.updateAppWidget(widgetId, storyRemoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            // Deletes the binding row for this id, so later lookups for it find no memento.
            AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId=?", new String[]{String.valueOf(widgetId)});
        }
    }

}
