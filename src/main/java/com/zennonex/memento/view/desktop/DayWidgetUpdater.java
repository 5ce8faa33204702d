/*
 * Asks the day widget providers, in large, normal and minimal sizes, to refresh by sending them
 * explicit broadcasts; an Intent built from a context and a class reaches only that receiver. Bulk
 * refreshes send one shared clean-update action to all three providers. Per-widget refreshes send
 * a size-specific action with the id in the widgetId extra, and sendUpdateByType picks the size
 * from a numeric type code.
 */
package com.zennonex.memento.view.desktop;

import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.view.desktop.day.WidgetBean;
import com.zennonex.memento.view.desktop.day.large.DayWidgetProviderLarge;
import com.zennonex.memento.view.desktop.day.min.DayWidgetProviderMin;
import com.zennonex.memento.view.desktop.day.normal.DayWidgetProvider;

public final class DayWidgetUpdater {
    private static final DayWidgetProviderLarge largeProvider = new DayWidgetProviderLarge();
    private static final DayWidgetProviderMin minProvider = new DayWidgetProviderMin();
    private static final DayWidgetProvider normalProvider = new DayWidgetProvider();

    public static void updateAll(Context ctx) {
        sendLargeCleanUpdate(ctx);
        sendNormalCleanUpdate(ctx);
        sendMinCleanUpdate(ctx);
    }

    public static void clearAndUpdateAll(Context ctx) {
        // Deletes WidgetBean rows matching widgetId > 0 and widgetType = 3 through AppDBHelper,
        // with the two arguments binding to the placeholders in order, before the three providers
        // are told to refresh.
        AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId>? and widgetType=?", String.valueOf(0), String.valueOf(3));
        sendLargeCleanUpdate(ctx);
        sendNormalCleanUpdate(ctx);
        sendMinCleanUpdate(ctx);
    }

    private static void sendLargeCleanUpdate(Context ctx) {
        Intent intent = new Intent(ctx, DayWidgetProviderLarge.class);
        intent.setAction("com_zennonex_memento_day_clean_update");
        ctx.sendBroadcast(intent);
    }

    private static void sendNormalCleanUpdate(Context ctx) {
        Intent intent = new Intent(ctx, DayWidgetProvider.class);
        intent.setAction("com_zennonex_memento_day_clean_update");
        ctx.sendBroadcast(intent);
    }

    private static void sendMinCleanUpdate(Context ctx) {
        Intent intent = new Intent(ctx, DayWidgetProviderMin.class);
        intent.setAction("com_zennonex_memento_day_clean_update");
        ctx.sendBroadcast(intent);
    }

    /**
     * The receiver reads the target id from the widgetId int extra; the min and normal variants
     * use the same key.
     */
    public static void sendLargeUpdate(Context ctx, int widgetId) {
        Intent intent = new Intent(ctx, DayWidgetProviderLarge.class);
        intent.setAction("com_zennonex_memento_day_large_update");
        intent.putExtra("widgetId", widgetId);
        ctx.sendBroadcast(intent);
    }

    public static void sendMinUpdate(Context ctx, int widgetId) {
        Intent intent = new Intent(ctx, DayWidgetProviderMin.class);
        intent.setAction("com_zennonex_memento_day_min_update");
        intent.putExtra("widgetId", widgetId);
        ctx.sendBroadcast(intent);
    }

    public static void sendNormalUpdate(Context ctx, int widgetId) {
        Intent intent = new Intent(ctx, DayWidgetProvider.class);
        intent.setAction("com_zennonex_memento_day_normal_update");
        intent.putExtra("widgetId", widgetId);
        ctx.sendBroadcast(intent);
    }

    public static void sendUpdateByType(Context ctx, int widgetId, int alphaLevel, int widgetType) {
        // Type 1 goes to the normal provider, 2 to the minimal one and 3 to the large one; any
        // other value sends nothing.
        switch (widgetType) {
            case 1:
                sendNormalUpdate(ctx, widgetId);
                break;
            case 2:
                sendMinUpdate(ctx, widgetId);
                break;
            case 3:
                sendLargeUpdate(ctx, widgetId);
                break;
        }
    }
}
