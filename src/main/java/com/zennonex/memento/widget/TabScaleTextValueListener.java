/*
 * Animator update listener bound to one TextView; on every animation frame it passes that view and
 * the running animator to TabScaleTextLayout.applyGrowTextSize, which does the per-frame work for
 * it.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class TabScaleTextValueListener  implements ValueAnimator.AnimatorUpdateListener {

	private final TextView view;

	private TabScaleTextValueListener(TextView view) {
		this.view = view;
	}

	public static ValueAnimator.AnimatorUpdateListener create(TextView view) {
		return new TabScaleTextValueListener(view);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		TabScaleTextLayout.applyGrowTextSize(view, animation);
	}

}
