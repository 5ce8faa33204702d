/*
 * Runnable capturing a TabScaleTextLayout and a tab position at creation; when run it calls
 * expandTabs with that stored position, so the value survives being posted.
 */
package com.zennonex.memento.widget;

final class TabScaleUpdateRunnable implements Runnable {

	private final TabScaleTextLayout layout;
	private final int position;

	private TabScaleUpdateRunnable(TabScaleTextLayout layout, int position) {
		this.layout = layout;
		this.position = position;
	}

	public static Runnable create(TabScaleTextLayout layout, int position) {
		return new TabScaleUpdateRunnable(layout, position);

	}

	@Override
	public void run() {
		layout.expandTabs(position);
	}
}
