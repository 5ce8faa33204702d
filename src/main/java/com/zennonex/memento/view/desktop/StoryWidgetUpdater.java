/*
 * Refreshes the large story widget provider with explicit broadcasts. A general update action
 * covers all its widgets, optionally after stored rows are deleted, while a separate action
 * carries one widget's id in the widgetId extra.
 */
package com.zennonex.memento.view.desktop;

import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.view.desktop.day.WidgetBean;
import com.zennonex.memento.view.desktop.story.StoryWidgetProviderLarge;

public final class StoryWidgetUpdater {

    public static void updateAll(Context ctx) {
        sendUpdate(ctx);
    }

    public static void clearAndUpdateAll(Context ctx) {
        // Removes WidgetBean rows with widgetId > 0 and widgetType = 1 through AppDBHelper before
        // the refresh broadcast.
        AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId>? and widgetType=?", String.valueOf(0), String.valueOf(1));
        sendUpdate(ctx);
    }

    private static void sendUpdate(Context ctx) {
        Intent intent = new Intent(ctx, StoryWidgetProviderLarge.class);
        intent.setAction("com_zennonex_memento_story_widget_update");
        ctx.sendBroadcast(intent);
    }


    public static void sendLargeUpdate(Context ctx, int widgetId) {
        Intent intent = new Intent(ctx, StoryWidgetProviderLarge.class);
        intent.setAction("com_zennonex_memento_story_large_update");
        intent.putExtra("widgetId", widgetId);
        ctx.sendBroadcast(intent);

    }
}
