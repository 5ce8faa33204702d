/*
 * Animator update listener bound to one TextView; on every animation frame it passes that view and
 * the running animator to TabScaleTextLayout.applyShrinkWidth, which does the per-frame work.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class TabScaleTextAnimListener implements ValueAnimator.AnimatorUpdateListener {

	private final TextView view;

	private TabScaleTextAnimListener(TextView view) {
		this.view = view;
	}

	public static ValueAnimator.AnimatorUpdateListener create(TextView view) {
		return new TabScaleTextAnimListener(view);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		TabScaleTextLayout.applyShrinkWidth(view, animation);
	}

}
