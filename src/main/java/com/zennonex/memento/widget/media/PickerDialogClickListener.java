/*
 * Bridges ConfirmDialog's confirm click to ImagePickerActivity by passing the clicked view to
 * onDoneClick. Instances come from create, since the constructor is private.
 */
package com.zennonex.memento.widget.media;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PickerDialogClickListener implements ConfirmDialog.ConfirmClickListener {
	private final ImagePickerActivity activity;

	private PickerDialogClickListener(ImagePickerActivity activity) {
		this.activity = activity;
	}

	public static ConfirmDialog.ConfirmClickListener create(ImagePickerActivity activity) {
		return new PickerDialogClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.onDoneClick(view);
	}
}
