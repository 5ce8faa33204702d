/*
 * RemoteViews base that inflates a layout from the app's own package and, during construction,
 * caches the Context, the AppWidgetManager and the ids of every widget bound to the provider class
 * a subclass names.
 */
package com.zennonex.memento.view.desktop.base;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

public abstract class BaseRemoteView extends RemoteViews {

    protected Context context;
    protected AppWidgetManager appWidgetManager;

    //桌面控件id
    private int[] appWidgetIds;

    public BaseRemoteView(Context context, int layoutId) {
        super(context.getPackageName(), layoutId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(this.context);
        // getWidgetIds calls the abstract getProviderClass here, inside the superclass
        // constructor, so overrides must not depend on subclass fields, which are still unset at
        // this point.
        appWidgetIds = getWidgetIds();
    }

    //获取所有桌面控件id
    public int[] getWidgetIds() {
        ComponentName name = new ComponentName(context, getProviderClass());
        return appWidgetManager.getAppWidgetIds(name);
    }

    //桌面提供者
    protected abstract Class getProviderClass();
}
