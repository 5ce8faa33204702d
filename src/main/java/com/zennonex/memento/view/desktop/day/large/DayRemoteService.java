/*
 * Bound by the large day widget's list to supply its rows; each binding gets a new
 * DayRemoteViewsFactory built from the adapter intent.
 */
package com.zennonex.memento.view.desktop.day.large;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.zennonex.memento.view.desktop.base.BaseRemoteService;

/**
 * ListView远程服务
 */

public class DayRemoteService extends BaseRemoteService {

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DayRemoteViewsFactory(getApplicationContext(), intent);
    }
}
