/*
 * Gives the widget host a StoryListFactory for each adapter intent, built with the application
 * context and reading the intent's widget id extra.
 */
package com.zennonex.memento.view.desktop.story;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.zennonex.memento.view.desktop.base.BaseRemoteService;

public class StoryRemoteService extends BaseRemoteService {

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StoryListFactory(getApplicationContext(), intent);
    }
}
