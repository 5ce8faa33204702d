/*
 * Abstract base for the app's widget RemoteViewsService subclasses, adding no members.
 */
package com.zennonex.memento.view.desktop.base;

import android.widget.RemoteViewsService;

public abstract class BaseRemoteService extends RemoteViewsService {
}
