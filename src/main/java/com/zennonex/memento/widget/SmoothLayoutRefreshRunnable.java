/*
 * Runnable holding one SmoothLayout that calls its hideForKeyboard() when run, so the call can be
 * posted or delayed.
 */
package com.zennonex.memento.widget;

final class SmoothLayoutRefreshRunnable implements Runnable {

	private final SmoothLayout layout;

	private SmoothLayoutRefreshRunnable(SmoothLayout layout) {
		this.layout = layout;
	}

	public static Runnable create(SmoothLayout layout) {
		return new SmoothLayoutRefreshRunnable(layout);
	}

	@Override
	public void run() {
		layout.hideForKeyboard();
	}
}
