/*
 * Click listener that hands every click to the wrapped StoryPopupMenu's dismissOnClick, which
 * closes the popup; the menu attaches it to its whole content view.
 */
package com.zennonex.memento.view.main.memento.story;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {

    private final StoryPopupMenu popup;

    private PopupDismissListener(StoryPopupMenu popup) {
        this.popup = popup;
    }

    public static View.OnClickListener create(StoryPopupMenu popup) {
        return new PopupDismissListener(popup);
    }

    @Override
    public void onClick(View v) {
        popup.dismissOnClick(v);
    }
}
