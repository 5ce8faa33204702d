/*
 * Runnable holding one DragLinearLayout that calls its refreshDrag() when run, so the refresh can
 * be deferred by posting.
 */
package com.zennonex.memento.widget;

final class DragLayoutRunnable implements Runnable {

	private final DragLinearLayout layout;

	private DragLayoutRunnable(DragLinearLayout layout) {
		this.layout = layout;
	}

	public static Runnable create(DragLinearLayout layout) {
		return new DragLayoutRunnable(layout);
	}

	@Override
	public void run() {
		layout.refreshDrag();
	}
}
