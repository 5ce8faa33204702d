/*
 * Keeps every large day widget in step with its stored configuration. Update broadcasts, a custom
 * action naming one widget, and any other received broadcast each rebuild widget views with
 * DayRemoteViewLarge, ask the list to reload, then push the views to AppWidgetManager. Deleting a
 * widget drops its configuration rows.
 */
package com.zennonex.memento.view.desktop.day.large;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.view.desktop.base.BaseWidgetProvider;
import com.zennonex.memento.view.desktop.day.WidgetBean;

public class DayWidgetProviderLarge extends BaseWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate and onDeleted
        // before the checks below run.
        super.onReceive(context, intent);
        if (intent != null) {
            // A null action fails this test and falls through to the rebuild-all branch.
            if ("com_zennonex_memento_day_large_update".equalsIgnoreCase(intent.getAction())) {
                int intentWidgetId = intent.getIntExtra("widgetId", 0);
                // An id of 0, the default for a missing extra, is ignored.
                if (intentWidgetId != 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    DayRemoteViewLarge dayRemoteViewLarge = new DayRemoteViewLarge(context);
                    dayRemoteViewLarge.bindWidget(intentWidgetId);
                    // Marking the list data as changed makes the system call onDataSetChanged on
                    // the factory, so the list reloads as well as the header.
                    dayRemoteViewLarge.refreshListData();
                    appWidgetManager.updateAppWidget(intentWidgetId, dayRemoteViewLarge);
                }
            } else {
                //更新其他操作
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName providerName = new ComponentName(context, DayWidgetProviderLarge.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(providerName);
                if (appWidgetIds == null || appWidgetIds.length == 0) {
                    return;
                }
                for (int appWidgetId : appWidgetIds) {
                    DayRemoteViewLarge dayRemoteViewLarge = new DayRemoteViewLarge(context);
                    dayRemoteViewLarge.bindWidget(appWidgetId);
                    dayRemoteViewLarge.refreshListData();
                    appWidgetManager.updateAppWidget(appWidgetId, dayRemoteViewLarge);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            DayRemoteViewLarge dayRemoteViewLarge = new DayRemoteViewLarge(context);
            dayRemoteViewLarge.bindWidget(appWidgetId);
            dayRemoteViewLarge.refreshListData();
            appWidgetManager.updateAppWidget(appWidgetId, dayRemoteViewLarge);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            // Removes every configuration row with this widget id, whatever its type or size.
            AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId=?", new String[]{String.valueOf(appWidgetId)});
        }
    }
}
