/*
 * Passes the path array that a MediaPickerConfig.ResultCallback receives straight to
 * WriteMementoActivity.saveCover, with no filtering or empty check; create is the only way to
 * build one.
 */
package com.zennonex.memento.view.write.memento;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class PermissionResultListener implements MediaPickerConfig.ResultCallback {
    private final WriteMementoActivity activity;

    private PermissionResultListener(WriteMementoActivity activity) {
        this.activity = activity;
    }

    public static MediaPickerConfig.ResultCallback create(WriteMementoActivity activity) {
        return new PermissionResultListener(activity);
    }

    @Override
    public void onResult(String[] paths) {
        activity.saveCover(paths);
    }
}
