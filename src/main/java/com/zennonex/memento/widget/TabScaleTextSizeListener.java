/*
 * Animator update listener bound to one TextView; on every animation frame it passes that view and
 * the running animator to TabScaleTextLayout.applyGrowWidth, which does the per-frame work.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class TabScaleTextSizeListener implements ValueAnimator.AnimatorUpdateListener {

	private final TextView view;

	private TabScaleTextSizeListener(TextView view) {
		this.view = view;
	}

	public static ValueAnimator.AnimatorUpdateListener create(TextView view) {
		return new TabScaleTextSizeListener(view);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		TabScaleTextLayout.applyGrowWidth(view, animation);
	}

}
