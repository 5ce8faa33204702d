/*
 * Receives media picker results and passes the selected paths array unchanged to the activity's
 * onCoverPicked. The constructor is private, so the static factory is the only way to build one.
 */
package com.zennonex.memento.view.update.memento;

import com.zennonex.memento.widget.media.MediaPickerConfig;

/**
 * 将 String[] 结果转发给 UpdateMementoActivity
 */
final class ActivityPermissionCallback implements MediaPickerConfig.ResultCallback {
    private final UpdateMementoActivity activity;
    private ActivityPermissionCallback(UpdateMementoActivity activity) { this.activity = activity; }
    public static MediaPickerConfig.ResultCallback create(UpdateMementoActivity activity) {
        return new ActivityPermissionCallback(activity);
    }
    @Override
    public void onResult(String[] paths) {
        activity.onCoverPicked(paths);
    }
}
