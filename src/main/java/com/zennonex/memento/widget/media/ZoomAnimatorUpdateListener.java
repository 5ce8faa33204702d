/*
 * Forwards each ValueAnimator frame to ImagePreviewView.onZoomAnimationUpdate, keeping zoom
 * updates apart from the preview updates. Instances come from create, since the constructor is
 * private.
 */
package com.zennonex.memento.widget.media;

import android.animation.ValueAnimator;

final class ZoomAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private final ImagePreviewView previewView;

	private ZoomAnimatorUpdateListener(ImagePreviewView previewView) {
		this.previewView = previewView;
	}

	public static ValueAnimator.AnimatorUpdateListener create(ImagePreviewView previewView) {
		return new ZoomAnimatorUpdateListener(previewView);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		previewView.onZoomAnimationUpdate(animation);
	}
}
