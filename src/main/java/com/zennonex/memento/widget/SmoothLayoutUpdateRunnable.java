/*
 * Runnable holding one SmoothLayout that calls its restoreSoftInput() when run, so the call can be
 * posted or delayed.
 */
package com.zennonex.memento.widget;

final class SmoothLayoutUpdateRunnable implements Runnable {

	private final SmoothLayout layout;

	private SmoothLayoutUpdateRunnable(SmoothLayout layout) {
		this.layout = layout;
	}

	public static Runnable create(SmoothLayout layout) {
		return new SmoothLayoutUpdateRunnable(layout);
	}

	@Override
	public void run() {
		layout.restoreSoftInput();
	}
}
