/*
 * Forwards media picker results to UserDataActivity.updateBackground, which caches the first path
 * as the profile background; instances come only from the static create method.
 */
package com.zennonex.memento.view.user.data;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class BackgroundPickCallback implements MediaPickerConfig.ResultCallback {

    private final UserDataActivity activity;

    private BackgroundPickCallback(UserDataActivity activity) {
        this.activity = activity;
    }

    public static MediaPickerConfig.ResultCallback create(UserDataActivity activity) {
        return new BackgroundPickCallback(activity);
    }

    @Override
    public void onResult(String[] strings) {
        activity.updateBackground(strings);
    }
}
