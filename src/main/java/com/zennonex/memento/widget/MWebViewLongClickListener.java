/*
 * Shared stateless long-click listener that hands every long click to MWebView.handleLongClick,
 * whose return value tells Android whether the click was consumed.
 */
package com.zennonex.memento.widget;

import android.view.View;

final class MWebViewLongClickListener implements View.OnLongClickListener {

	private static final MWebViewLongClickListener INSTANCE = new MWebViewLongClickListener();

	private MWebViewLongClickListener () { }

	public static View.OnLongClickListener getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean onLongClick(View v) {
		return MWebView.handleLongClick(v);
	}
}
