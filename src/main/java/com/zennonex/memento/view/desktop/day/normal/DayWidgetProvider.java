/*
 * Refreshes the regular-size day widgets and removes their stored bindings when the widgets are
 * deleted. The custom update action redraws the single widget named in its widgetId extra. Every
 * other broadcast redraws all instances of this provider. Each redraw creates a DayRemoteView,
 * binds it and hands it to AppWidgetManager.
 */
package com.zennonex.memento.view.desktop.day.normal;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.view.desktop.base.BaseWidgetProvider;
import com.zennonex.memento.view.desktop.day.WidgetBean;

public class DayWidgetProvider extends BaseWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the broadcast before any redraw here.
        super.onReceive(context, intent);
        if (intent != null) {
            // A null action fails equalsIgnoreCase and falls into the redraw-all branch.
            if ("com_zennonex_memento_day_normal_update".equalsIgnoreCase(intent.getAction())) {
                int widgetId = intent.getIntExtra("widgetId", 0);
                // A missing extra reads as 0, and such a broadcast is ignored.
                if (widgetId != 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    DayRemoteView remoteViews = new DayRemoteView(context);
                    remoteViews.bindWidget(widgetId);
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                }
            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, DayWidgetProvider.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                // A provider with no placed widgets gets no work.
                if (appWidgetIds != null && appWidgetIds.length != 0) {
                    for (int widgetId : appWidgetIds) {
                        DayRemoteView remoteViews = new DayRemoteView(context);
                        remoteViews.bindWidget(widgetId);
                        appWidgetManager.updateAppWidget(widgetId, remoteViews);
                    }
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A separate view per id is needed, because bindWidget keeps the id as state.
        for (int widgetId : appWidgetIds) {
            DayRemoteView remoteViews = new DayRemoteView(context);
            remoteViews.bindWidget(widgetId);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            // Deletes every binding row for the removed id, whatever its type columns hold.
            AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId=?", new String[]{String.valueOf(widgetId)});
        }
    }
}
