/*
 * Abstract base for the app's AppWidgetProvider subclasses; it adds no behavior of its own.
 */
package com.zennonex.memento.view.desktop.base;

import android.appwidget.AppWidgetProvider;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

}
