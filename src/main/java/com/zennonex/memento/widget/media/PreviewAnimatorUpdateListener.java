/*
 * Forwards each ValueAnimator frame to ImagePreviewView.onPreviewAnimationUpdate, letting the view
 * apply the animated value itself. Instances come from create, since the constructor is private.
 */
package com.zennonex.memento.widget.media;

import android.animation.ValueAnimator;

final class PreviewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private final ImagePreviewView previewView;

	private PreviewAnimatorUpdateListener(ImagePreviewView previewView) {
		this.previewView = previewView;
	}

	public static ValueAnimator.AnimatorUpdateListener create(ImagePreviewView previewView) {
		return new PreviewAnimatorUpdateListener(previewView);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		previewView.onPreviewAnimationUpdate(animation);
	}
}
