/*
 * Forwards clicks on the sort popup's items to onPopupItemClick of the PastFileFragment it was
 * created with.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

final class PopupItemClickListener implements View.OnClickListener{
	private final PastFileFragment fragment;

	private PopupItemClickListener(PastFileFragment fragment){
		this.fragment = fragment;
	}

	public static View.OnClickListener create(PastFileFragment fragment){
		return new PopupItemClickListener(fragment);
	}

	@Override
	public void onClick(View view){
		fragment.onPopupItemClick(view);
	}
}
