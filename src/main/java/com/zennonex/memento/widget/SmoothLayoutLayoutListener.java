/*
 * Global-layout listener pairing one SmoothLayout with one View, both fixed at creation: each time
 * the view tree finishes a layout pass, it asks the layout to adjustHeight for that view.
 */
package com.zennonex.memento.widget;

import android.view.View;
import android.view.ViewTreeObserver;

final class SmoothLayoutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final SmoothLayout layout;
	private final View view;

	private SmoothLayoutLayoutListener(SmoothLayout layout, View view) {
		this.layout = layout;
		this.view = view;
	}

	public static ViewTreeObserver.OnGlobalLayoutListener create(SmoothLayout layout, View view) {
		return new SmoothLayoutLayoutListener(layout, view);
	}

	@Override
	public void onGlobalLayout() {
		layout.adjustHeight(view);
	}
}
