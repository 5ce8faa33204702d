/*
 * Forwards every click, with its view, to ImageGalleryActivity.onGalleryViewClick; the private
 * constructor leaves create as the way to build one.
 */
package com.zennonex.memento.widget.media;

import android.view.View;

final class GalleryClickListener2 implements View.OnClickListener {
	private final ImageGalleryActivity activity;

	private GalleryClickListener2(ImageGalleryActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(ImageGalleryActivity activity) {
		return new GalleryClickListener2(activity);
	}

	@Override
	public void onClick(View view) {
		activity.onGalleryViewClick(view);
	}
}
