/*
 * Wraps a DragLinearLayout.DragEndTask as a Runnable so it can be posted or queued; running it
 * only calls the task's onEnd().
 */
package com.zennonex.memento.widget;

final class DragLayoutCallbackRunnable implements Runnable {

	private final DragLinearLayout.DragEndTask callback;

	private DragLayoutCallbackRunnable(DragLinearLayout.DragEndTask callback) {
		this.callback = callback;
	}

	public static Runnable create(DragLinearLayout.DragEndTask callback) {
		return new DragLayoutCallbackRunnable(callback);
	}

	@Override
	public void run() {
		callback.onEnd();
	}
}
