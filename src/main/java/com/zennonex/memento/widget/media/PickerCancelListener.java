/*
 * Adapts a ConfirmDialog button click to ImagePickerActivity.onCancelClick, passing the clicked
 * view through. create returns the object typed as the dialog's click listener, which holds the
 * activity for as long as the dialog keeps it.
 */
package com.zennonex.memento.widget.media;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PickerCancelListener implements ConfirmDialog.ConfirmClickListener {
    private final ImagePickerActivity activity;

    private PickerCancelListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog.ConfirmClickListener create(ImagePickerActivity activity) {
        return new PickerCancelListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCancelClick(view);
    }
}
