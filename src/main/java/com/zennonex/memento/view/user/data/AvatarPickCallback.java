/*
 * Forwards paths chosen in the media picker to UserDataActivity.updateAvatar, which uses only the
 * first; the private constructor leaves create as the only way to build one.
 */
package com.zennonex.memento.view.user.data;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class AvatarPickCallback implements MediaPickerConfig.ResultCallback {

    private final UserDataActivity activity;

    private AvatarPickCallback(UserDataActivity activity) {
        this.activity = activity;
    }

    public static MediaPickerConfig.ResultCallback create(UserDataActivity activity) {
        return new AvatarPickCallback(activity);
    }

    @Override
    public void onResult(String[] strings) {
        activity.updateAvatar(strings);
    }
}
