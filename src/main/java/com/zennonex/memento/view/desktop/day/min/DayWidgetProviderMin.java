/*
 * Refreshes the small day widgets and removes their stored bindings when the widgets are deleted.
 * A broadcast with the custom update action redraws only the widget named in its widgetId extra.
 * Any other broadcast redraws every instance of this provider. Each redraw builds a fresh
 * DayRemoteViewMin, binds it and pushes it through AppWidgetManager.
 */
package com.zennonex.memento.view.desktop.day.min;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.view.desktop.base.BaseWidgetProvider;
import com.zennonex.memento.view.desktop.day.WidgetBean;

public class DayWidgetProviderMin extends BaseWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first, so the base handling of each broadcast happens before the redraws
        // below.
        super.onReceive(context, intent);
        if (intent != null) {
            // equalsIgnoreCase returns false for a null action, so an intent with no action falls
            // into the redraw-all branch.
            if ("com_zennonex_memento_day_min_update".equalsIgnoreCase(intent.getAction())) {
                int widgetId = intent.getIntExtra("widgetId", 0);
                // 0 is the default when the extra is missing, so such a broadcast changes nothing.
                if (widgetId != 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    DayRemoteViewMin remoteViews = new DayRemoteViewMin(context);
                    remoteViews.bindWidget(widgetId);
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                }
            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, DayWidgetProviderMin.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                // A provider with no placed widgets gets no work.
                if (appWidgetIds != null && appWidgetIds.length != 0) {
                    for (int widgetId : appWidgetIds) {
                        DayRemoteViewMin remoteViews = new DayRemoteViewMin(context);
                        remoteViews.bindWidget(widgetId);
                        appWidgetManager.updateAppWidget(widgetId, remoteViews);
                    }
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets its own view object, because bindWidget stores the id inside it.
        for (int widgetId : appWidgetIds) {
            DayRemoteViewMin remoteViews = new DayRemoteViewMin(context);
            remoteViews.bindWidget(widgetId);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            // Binding rows are matched by widget id alone, whatever their type columns hold.
            AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId=?", new String[]{String.valueOf(widgetId)});
        }
    }
}
