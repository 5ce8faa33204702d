/*
 * Runnable holding one TabScaleTextLayout that calls its endAnimation() when run, so the call can
 * be posted or delayed.
 */
package com.zennonex.memento.widget;

final class TabScaleLayoutRunnable implements Runnable {

	private final TabScaleTextLayout layout;

	private TabScaleLayoutRunnable(TabScaleTextLayout layout) {
		this.layout = layout;
	}

	public static Runnable create(TabScaleTextLayout layout) {
		return new TabScaleLayoutRunnable(layout);
	}

	@Override
	public void run() {
		layout.endAnimation();
	}
}
