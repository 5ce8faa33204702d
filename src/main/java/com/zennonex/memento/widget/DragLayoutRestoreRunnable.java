/*
 * Runnable holding one DragLinearLayout that calls its restoreDrag() when run, so the call can be
 * posted for later.
 */
package com.zennonex.memento.widget;

final class DragLayoutRestoreRunnable implements Runnable {

	private final DragLinearLayout layout;

	private DragLayoutRestoreRunnable(DragLinearLayout layout) {
		this.layout = layout;
	}

	public static Runnable create(DragLinearLayout layout) {
		return new DragLayoutRestoreRunnable(layout);
	}

	@Override
	public void run() {
		layout.restoreDrag();
	}
}
