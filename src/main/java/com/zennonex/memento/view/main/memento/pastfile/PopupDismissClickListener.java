/*
 * Closes a sort popup when its content view is clicked. SortPopupWindow attaches one of these to
 * its root view.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {

    private final SortPopupWindow popup;

    private PopupDismissClickListener(SortPopupWindow popup) {
        this.popup = popup;
    }

    public static View.OnClickListener create(SortPopupWindow popup) {
        return new PopupDismissClickListener(popup);
    }

    @Override
    public void onClick(View view) {
        popup.dismissPopup(view);
    }
}
